package com.lanrivia.sdk;

import java.util.EventListener;

import org.json.JSONObject;

/**
 * Of these callbacks, LanriVia itself calls only onLoaded, onStarted and onError.
 */
public interface LanriViaListener extends EventListener {
    void onLoaded(JSONObject result);
    void onDisplayed(String Url);
    void onStarted(String Url);
    void onClosed(String Url);
    /**
     * Receives both network failures and response parsing failures.
     */
    void onError(Throwable error);
}
