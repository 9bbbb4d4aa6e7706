/*
 * Exercises ApiRequestTask and ImageDownloadTask against a local MockWebServer under Robolectric.
 * Each test queues a canned response and runs a task through run, which waits for the background
 * work and then drains the main looper so the listener callbacks fire. It then checks both the
 * request the server recorded and the lines the listeners appended to events. events is never
 * cleared within a test, so later checks index into the whole history.
 */
package jp.co.valvilio.reward.rewardsdk.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.AsyncTask;
import android.os.Looper;

import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.RecordedRequest;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import jp.co.valvilio.reward.rewardsdk.network.callback.ApiRequestListener;
import jp.co.valvilio.reward.rewardsdk.network.callback.ImageDownloadListener;
import jp.co.valvilio.reward.rewardsdk.network.constants.HttpMethod;
import jp.co.valvilio.reward.rewardsdk.network.model.ApiResponse;
import jp.co.valvilio.reward.rewardsdk.network.model.ImageResponse;
import okio.Buffer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RewardTasksTest {
    private final MockWebServer server = new MockWebServer();
    /** What the listeners got, one line each. */
    private final List<String> events = new ArrayList<>();
    private ApiResponse apiResponse;
    private ImageResponse imageResponse;

    private final ApiRequestListener apiListener = new ApiRequestListener() {
        @Override
        public void onSuccess(ApiResponse response) {
            apiResponse = response;
            events.add("onSuccess");
        }

        @Override
        public void onError(int code, String message) {
            events.add("onError " + code + " " + message);
        }
    };

    private final ImageDownloadListener imageListener = new ImageDownloadListener() {
        @Override
        public void onSuccess(ImageResponse response) {
            imageResponse = response;
            events.add("onSuccess");
        }

        @Override
        public void onError(String message) {
            // The suffix marks an error delivered off the main looper thread, so the exact-match
            // assertions in imageDownloadErrors also check which thread the callback ran on.
            events.add("onError " + message + (Looper.myLooper() == Looper.getMainLooper() ? "" : " off main"));
        }
    };

    @Before
    public void setUp() throws Exception {
        server.start();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Runs the task's background work, then its onPostExecute on the main looper. */
    private void run(AsyncTask<String, String, ?> task) throws Exception {
        task.execute();
        // get blocks until the background work ends and throws TimeoutException after 10 seconds,
        // so a hung request fails the test instead of stalling it.
        task.get(10, TimeUnit.SECONDS);
        // onPostExecute is posted to the main looper; idling it delivers the listener callback on
        // the test thread before the assertions read events.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> runApi(MockResponse answer) throws Exception {
        server.enqueue(answer);
        run(new ApiRequestTask(server.url("/api").url(), HttpMethod.GET, apiListener));
        // Returns the shared list, not just this call's events, so callers pick the new entry by
        // its index.
        return events;
    }

    @Test
    public void postSendsHeadersAndBodyAndGivesTheResponse() throws Exception {
        // The task looks cookies up as "set-cookie"; under Robolectric the JVM's HttpURLConnection
        // keys headers as sent, case and all.
        server.enqueue(new MockResponse().setBody("{\"ok\":true}").addHeader("set-cookie", "id=42"));
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("X-App", "game");
        headers.put("X-Token", "t1");
        URL url = server.url("/reward").url();
        run(new ApiRequestTask(url, HttpMethod.POST, headers, "{\"point\":5}", apiListener));

        RecordedRequest request = server.takeRequest();
        assertEquals("POST /reward", request.getMethod() + " " + request.getPath());
        assertEquals("game", request.getHeader("X-App"));
        assertEquals("t1", request.getHeader("X-Token"));
        assertEquals("{\"point\":5}", request.getBody().readUtf8());
        assertEquals(Arrays.asList("onSuccess"), events);
        assertEquals("{\"ok\":true}", apiResponse.getBody());
        assertEquals(url, apiResponse.getUrl());
        // The set-cookie value comes back as a one-item list.
        assertEquals(Arrays.asList("id=42"), apiResponse.getCookies());
    }

    @Test
    public void apiErrorsByStatusAndBody() throws Exception {
        // Expected mapping: a 400 status and a 200 with an empty body both give code 400 with "Bad
        // Request". A 500, and a refused connection after shutdown, both give code 200 with
        // "Connection failed". Each run appends one line, hence the indexes 0 to 3.
        assertEquals("onError 400 Bad Request", runApi(new MockResponse().setResponseCode(400)).get(0));
        assertEquals("onError 400 Bad Request", runApi(new MockResponse().setBody("")).get(1));
        assertEquals("onError 200 Connection failed", runApi(new MockResponse().setResponseCode(500)).get(2));
        // With the server down, the next connection fails outright rather than getting a status.
        server.shutdown();
        run(new ApiRequestTask(server.url("/api").url(), HttpMethod.GET, apiListener));
        assertEquals("onError 200 Connection failed", events.get(3));
    }

    @Test
    public void threeArgumentTaskSendsNoExtraHeader() throws Exception {
        assertEquals(Arrays.asList("onSuccess"), runApi(new MockResponse().setBody("done")));
        assertNull(server.takeRequest().getHeader("X-App"));
        assertEquals("done", apiResponse.getBody());
    }

    @Test
    public void imageDownloadDecodesThePng() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(4, 3, BufferedImage.TYPE_INT_RGB), "png", png);
        server.enqueue(new MockResponse().setBody(new Buffer().write(png.toByteArray())));
        run(new ImageDownloadTask(server.url("/banner.png").toString(), "banner", imageListener));

        // The ".png" ending of the URL is what yields this header, as the missing-dot case below
        // shows.
        assertEquals("image/png", server.takeRequest().getHeader("Content-Type"));
        assertEquals(Arrays.asList("onSuccess"), events);
        assertEquals("banner", imageResponse.getImageKey());
        assertEquals(4, imageResponse.getBitmap().getWidth());
        assertEquals(3, imageResponse.getBitmap().getHeight());
    }

    @Test
    public void imageDownloadErrors() throws Exception {
        server.enqueue(new MockResponse().setResponseCode(404));
        // No dot in the URL, so no image type is detected.
        run(new ImageDownloadTask(server.url("/missing").toString(), "k", imageListener));
        // Never executed: an unparseable URL is reported by the constructor itself, on the test
        // thread, which is why its line comes after the 404 line.
        new ImageDownloadTask("not a url", "k", imageListener);
        // Neither line has the " off main" suffix, so both errors reached the listener on the main
        // looper thread.
        assertEquals(Arrays.asList("onError Image download Connection failed",
                "onError Image URL is invalid"), events);
    }
}
