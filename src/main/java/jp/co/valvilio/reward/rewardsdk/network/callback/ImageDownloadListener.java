/*
 * Outcome of an image download: onSuccess gets an ImageResponse, onError only a message.
 */
package jp.co.valvilio.reward.rewardsdk.network.callback;

import jp.co.valvilio.reward.rewardsdk.network.model.ImageResponse;

/**
 * 画像ダウンロードの結果を受け取るリスナー
 */
public interface ImageDownloadListener {
    void onSuccess(ImageResponse response);

    void onError(String message);
}
