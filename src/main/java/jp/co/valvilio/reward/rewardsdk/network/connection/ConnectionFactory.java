package jp.co.valvilio.reward.rewardsdk.network.connection;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * URLからHTTPコネクションを作成するクラス
 */
public class ConnectionFactory {

    /**
     * Opens the URL's connection; null when it is not an HTTP connection.
     */
    public static HttpURLConnection openConnection(URL url) throws IOException {
        URLConnection connection = url.openConnection();
        // Non-HTTP schemes such as file: give another connection type, so callers must handle
        // null.
        if (connection instanceof HttpURLConnection) {
            return (HttpURLConnection) connection;
        }
        return null;
    }
}
