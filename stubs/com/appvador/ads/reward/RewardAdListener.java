// Stand-in for the outside reward ad SDK that AppVadorMediation drives by reflection (com.appvador.ads.reward).
package com.appvador.ads.reward;

public interface RewardAdListener {
    void onReady(String publisherId);

    void onAdStockOK(String publisherId);

    void onPlay(String publisherId);

    void onCompleted(String publisherId);

    void onClose(String publisherId, Boolean userCancelled);

    void onFailed(String publisherId, String reason);
}
