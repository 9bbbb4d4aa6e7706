package jp.obnotia.vamp.util;

import android.util.Log;

/**
 * Logs of the SDK, all under one tag.
 */
public class Logger {

    /**
     * One tag, so all SDK lines filter together in logcat.
     */
    private static final String TAG = "VAMP";

    public static void logDebug(String message) {
        Log.d(TAG, message);
    }

    public static void logWarn(String message) {
        Log.w(TAG, message);
    }
}
