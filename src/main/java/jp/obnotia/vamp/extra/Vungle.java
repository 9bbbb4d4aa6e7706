/*
 * Wraps the VunglePub singleton in a lazily created singleton of its own, which passes init, load,
 * play and query calls straight through and adds one listener slot. The SDK never sees the
 * caller's VungleEventListener. It gets a proxy built by getProxy, which posts every callback to
 * the Handler and reads mEventListener only when the posted code runs. The add, clearAndSet, clear
 * and remove methods keep the proxy registered with the SDK and the stored listener in step,
 * dropping the proxy whenever the listener is replaced.
 */
package jp.obnotia.vamp.extra;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;

import com.vungle.publisher.AdConfig;
import com.vungle.publisher.VungleAdEventListener;
import com.vungle.publisher.VungleInitListener;
import com.vungle.publisher.VunglePub;

public class Vungle {

    private static Vungle sVungle = null;
    /**
     * Read only inside posted runnables, so replacing or clearing it also affects callbacks the
     * SDK has already delivered but the handler has not yet run.
     */
    private VungleEventListener mEventListener;
    /**
     * Created on demand by getProxy and reused until a remove or clear method nulls it;
     * removeEventListeners needs this exact object to unregister it from the SDK.
     */
    private VungleAdEventListener mVungleAdEventListenerProxy;
    private VunglePub mVunglePub;
    /**
     * Built with the singleton, so it is bound to the Looper of the thread that first calls
     * getInstance. That thread needs a Looper, and every listener callback runs on it.
     */
    private Handler handler = new Handler();

    private Vungle() {
        mVunglePub = VunglePub.getInstance();
    }

    /**
     * The first call creates the instance and fetches VunglePub; each later call returns that same
     * object.
     */
    public static Vungle getInstance() {
        if (sVungle == null) {
            sVungle = new Vungle();
        }
        return sVungle;
    }

    public void addEventListeners(VungleEventListener listener) {
        // The earlier proxy is taken off the SDK and dropped, so getProxy builds a new one and
        // removeEventListeners later targets the proxy registered here.
        removeEventListeners();

        mEventListener = listener;
        mVunglePub.addEventListeners(getProxy());
    }

    /**
     * Nulling the proxy first makes getProxy build a new one, and that new proxy is what the SDK's
     * clearAndSetEventListeners receives.
     */
    public void clearAndSetEventListeners(VungleEventListener listener) {
        mEventListener = null;
        mVungleAdEventListenerProxy = null;

        mEventListener = listener;
        mVunglePub.clearAndSetEventListeners(getProxy());
    }

    public void clearEventListeners() {
        mVunglePub.clearEventListeners();
        mEventListener = null;
        mVungleAdEventListenerProxy = null;
    }

    public AdConfig getGlobalAdConfig() {
        return mVunglePub.getGlobalAdConfig();
    }

    /**
     * Repeated calls return the same proxy until a remove or clear method nulls it. Each callback
     * copies its arguments into a runnable posted to handler, so the SDK's calling thread returns
     * at once and the listener runs later on the handler's thread.
     */
    public VungleAdEventListener getProxy() {
        if (mVungleAdEventListenerProxy == null) {
            mVungleAdEventListenerProxy = new VungleAdEventListener() {
                @Override
                public void onAdAvailabilityUpdate(@NonNull final String placementReferenceId, final boolean isAdAvailable) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The listener is read when the runnable runs, not when it was posted,
                            // so a callback queued before removeEventListeners is dropped.
                            if (mEventListener != null) {
                                mEventListener.onAdAvailabilityUpdate(placementReferenceId, isAdAvailable);
                            }
                        }
                    });
                }

                @Override
                public void onAdEnd(@NonNull final String placementReferenceId, final boolean wasSuccessFulView, final boolean wasCallToActionClicked) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mEventListener != null) {
                                mEventListener.onAdEnd(placementReferenceId, wasSuccessFulView, wasCallToActionClicked);
                            }
                        }
                    });
                }

                @Override
                public void onAdStart(@NonNull final String placementReferenceId) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mEventListener != null) {
                                mEventListener.onAdStart(placementReferenceId);
                            }
                        }
                    });
                }

                @Override
                public void onUnableToPlayAd(@NonNull final String placementReferenceId, final String reason) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mEventListener != null) {
                                mEventListener.onUnableToPlayAd(placementReferenceId, reason);
                            }
                        }
                    });
                }
            };
        }
        return mVungleAdEventListenerProxy;
    }

    public void init(Context ctx, @NonNull final String appId, String[] placementReferenceIds, @NonNull VungleInitListener listener) {
        mVunglePub.init(ctx, appId, placementReferenceIds, listener);
    }

    public boolean isAdPlayable(String placementReferenceId) {
        return mVunglePub.isAdPlayable(placementReferenceId);
    }

    public boolean isInitialized() {
        return mVunglePub.isInitialized();
    }

    public void loadAd(String placementReferenceId) {
        mVunglePub.loadAd(placementReferenceId);
    }

    public void playAd(String placementReferenceId, AdConfig adConfig) {
        mVunglePub.playAd(placementReferenceId, adConfig);
    }

    public void removeEventListeners() {
        // With no proxy yet, nothing is sent to the SDK, but the stored listener is still cleared.
        if (mVungleAdEventListenerProxy != null) {
            mVunglePub.removeEventListeners(mVungleAdEventListenerProxy);
        }
        mEventListener = null;
        mVungleAdEventListenerProxy = null;
    }
}
