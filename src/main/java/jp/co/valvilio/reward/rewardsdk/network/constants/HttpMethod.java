/*
 * The request methods; getValue returns the constant's name, "GET" or "POST".
 */
package jp.co.valvilio.reward.rewardsdk.network.constants;

/**
 * APIリクエストのHTTPメソッド
 */
public enum HttpMethod {
    GET,
    POST;

    /**
     * setRequestMethodに渡すメソッド名
     */
    public String getValue() {
        return name();
    }
}
