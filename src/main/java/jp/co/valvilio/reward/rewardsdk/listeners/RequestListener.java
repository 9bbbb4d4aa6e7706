package jp.co.valvilio.reward.rewardsdk.listeners;

/**
 * リクエストリスナーのインターフェース
 */
public interface RequestListener {
    /**
     * リクエストを開始したときに呼び出されるメソッド。
     */
    void onStart();

    /**
     * リクエストが終了したときに呼び出されるメソッド。
     */
    void onFinish();
}
