/*
 * Outcome of an API request: onSuccess gets an ApiResponse, onError a numeric code and a message.
 */
package jp.co.valvilio.reward.rewardsdk.network.callback;

import jp.co.valvilio.reward.rewardsdk.network.model.ApiResponse;

/**
 * APIリクエストの結果を受け取るリスナー
 */
public interface ApiRequestListener {
    void onSuccess(ApiResponse response);

    void onError(int code, String message);
}
