// Stand-in for the outside reward ad SDK that AppVadorMediation drives by reflection (com.appvador.ads.reward).
// Once built it reports ad stock on the main looper after a short fetch time; load makes the ad
// ready, and showing a ready ad plays it to the end.
package com.appvador.ads.reward;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class RewardAdManager {
    /** How long fetching the ad stock takes. */
    public static final long STOCK_FETCH_MILLIS = 100;
    private static boolean debugMode;
    private final String publisherId;
    private RewardAdListener listener;
    private boolean ready;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public RewardAdManager(Context context, final String publisherId, RewardAdListener listener) {
        this.publisherId = publisherId;
        this.listener = listener;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (RewardAdManager.this.listener != null) {
                    RewardAdManager.this.listener.onAdStockOK(publisherId);
                }
            }
        }, STOCK_FETCH_MILLIS);
    }

    public void load() {
        ready = true;
        listener.onReady(publisherId);
    }

    public boolean isReady() {
        return ready;
    }

    public void showReward(Activity activity) {
        if (!ready) {
            listener.onFailed(publisherId, "no ad is ready");
            return;
        }
        ready = false;
        listener.onPlay(publisherId);
        listener.onCompleted(publisherId);
        listener.onClose(publisherId, false);
    }

    public void destroy() {
        ready = false;
        listener = null;
    }
}
