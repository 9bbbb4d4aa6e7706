/*
 * Mutable holder for one API call's result: the body text, the request URL and the cookie strings,
 * each null until its setter runs.
 */
package jp.co.valvilio.reward.rewardsdk.network.model;

import java.net.URL;
import java.util.List;

/**
 * APIレスポンスのモデル
 */
public class ApiResponse {

    private List<String> cookies;

    private URL url;

    private String body;

    public List<String> getCookies() {
        return cookies;
    }

    public void setCookies(List<String> cookies) {
        this.cookies = cookies;
    }

    public URL getUrl() {
        return url;
    }

    public void setUrl(URL url) {
        this.url = url;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
