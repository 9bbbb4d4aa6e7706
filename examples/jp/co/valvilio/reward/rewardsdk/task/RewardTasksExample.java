/*
 * Runs ApiRequestTask and ImageDownloadTask against a local MockWebServer: a POST with headers and
 * a JSON body, a GET answered with 400, and a PNG download. Each task reports to one of the two
 * listener fields, which print what they get. The run helper finishes each task before the next
 * starts, so the queued server responses are used in order.
 */
package jp.co.valvilio.reward.rewardsdk.task;

import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import jp.co.valvilio.reward.rewardsdk.network.callback.ApiRequestListener;
import jp.co.valvilio.reward.rewardsdk.network.callback.ImageDownloadListener;
import jp.co.valvilio.reward.rewardsdk.network.constants.HttpMethod;
import jp.co.valvilio.reward.rewardsdk.network.model.ApiResponse;
import jp.co.valvilio.reward.rewardsdk.network.model.ImageResponse;
import okio.Buffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Plays the reward SDK: calls a local stand-in of the reward API and downloads an image from it. */
@RunWith(RobolectricTestRunner.class)
public class RewardTasksExample {
    private final ApiRequestListener apiListener = new ApiRequestListener() {
        public void onSuccess(ApiResponse response) {
            System.out.println("onSuccess body " + response.getBody() + ", url " + response.getUrl()
                    + ", cookies " + response.getCookies());
        }

        public void onError(int code, String message) {
            System.out.println("onError " + code + " " + message);
        }
    };

    private final ImageDownloadListener imageListener = new ImageDownloadListener() {
        public void onSuccess(ImageResponse response) {
            System.out.println("onSuccess image " + response.getImageKey() + " "
                    + response.getBitmap().getWidth() + "x" + response.getBitmap().getHeight());
        }

        public void onError(String message) {
            System.out.println("onError " + message);
        }
    };

    /**
     * execute runs the task off the main thread; get blocks until the background work returns, or
     * throws TimeoutException after 10 s. Idling the main looper afterwards runs what the task
     * posted there, such as onPostExecute, so the listener output comes before run returns.
     */
    private static void run(AsyncTask<String, String, ?> task) throws Exception {
        task.execute();
        task.get(10, TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void run() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start();

        // The set-cookie header gives the listener's cookie list something to print.
        server.enqueue(new MockResponse().setBody("{\"points\":120}").addHeader("set-cookie", "session=abc"));
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("X-App-Id", "example");
        headers.put("Content-Type", "application/json");
        // server.url(...).url() turns the server's HttpUrl into the java.net.URL this constructor
        // takes.
        run(new ApiRequestTask(server.url("/points").url(), HttpMethod.POST, headers, "{\"action\":\"login\"}", apiListener));
        // takeRequest returns this POST as the server received it, showing the method, headers and
        // body the task sent.
        RecordedRequest request = server.takeRequest();
        System.out.println("server got: " + request.getRequestLine() + ", X-App-Id " + request.getHeader("X-App-Id")
                + ", Content-Type " + request.getHeader("Content-Type") + ", body " + request.getBody().readUtf8());

        server.enqueue(new MockResponse().setResponseCode(400));
        // This shorter constructor sends no headers and no body; the listener prints whichever
        // callback the 400 answer leads to.
        run(new ApiRequestTask(server.url("/points").url(), HttpMethod.GET, apiListener));

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(16, 9, BufferedImage.TYPE_INT_RGB), "png", png);
        server.enqueue(new MockResponse().setBody(new Buffer().write(png.toByteArray())));
        // The image task takes the URL as a String together with the key "banner", which comes
        // back in ImageResponse; a decoded 16x9 PNG prints as 16x9.
        run(new ImageDownloadTask(server.url("/banner.png").toString(), "banner", imageListener));

        new ImageDownloadTask("banner.png", "banner", imageListener);
        server.shutdown();
    }
}
