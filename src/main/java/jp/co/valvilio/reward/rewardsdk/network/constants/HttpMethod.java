package jp.co.valvilio.reward.rewardsdk.network.constants;

/**
 * APIリクエストのHTTPメソッド
 */
public enum HttpMethod {
    GET("GET"),
    POST("POST");

    private final String value;

    HttpMethod(String value) {
        this.value = value;
    }

    /**
     * setRequestMethodに渡すメソッド名
     */
    public String getValue() {
        return value;
    }
}
