/*
 * Tests LanriVia against a MockWebServer started fresh for each test. It covers loading the ad
 * JSON, the error and cancel paths, showing the interstitial dialog and following a tap on it.
 * Load results go into a blocking queue and started URLs into a list, because callbacks can come
 * from a network thread. The tests wait by polling with timeouts rather than sleeping.
 */
package com.lanrivia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;
import com.squareup.okhttp.mockwebserver.SocketPolicy;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import okio.Buffer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LanriViaTest {
    private final MockWebServer server = new MockWebServer();
    /** What the listener got, one line each, from whichever thread called it. */
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private final List<String> started = new CopyOnWriteArrayList<>();
    private Activity activity;
    private LanriVia lanriVia;

    private final LanriViaListener listener = new LanriViaListener() {
        @Override
        public void onLoaded(JSONObject result) {
            // Only app_url is recorded, so the assertions compare just that field.
            events.add("onLoaded " + result.optString("app_url"));
        }

        @Override
        public void onDisplayed(String url) {
        }

        @Override
        public void onStarted(String url) {
            started.add(url);
        }

        @Override
        public void onClosed(String url) {
        }

        @Override
        public void onError(Throwable error) {
            events.add("onError");
        }
    };

    @Before
    public void setUp() throws Exception {
        server.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        lanriVia = new LanriVia(activity, "reg1", server.url("/ad").toString(), listener);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Queues the server's answer before load so the load request gets it, then waits up to 10 s;
     * null means no callback arrived.
     */
    private String load(MockResponse answer) throws Exception {
        server.enqueue(answer);
        lanriVia.load();
        return events.poll(10, TimeUnit.SECONDS);
    }

    private String adJson() {
        // image_url points at this same server, so the dialog's image request is answered from the
        // same response queue.
        return "{\"app_url\":\"https://apps.example/game\",\"image_url\":\"" + server.url("/ad.png") + "\"}";
    }

    @Test
    public void loadStoresTheLinks() throws Exception {
        assertEquals("onLoaded https://apps.example/game", load(new MockResponse().setBody(adJson())));
        // load sends GET /ad with func_id=1 and the registration id as query parameters.
        assertEquals("/ad?func_id=1&interstitial_registration_id=reg1", server.takeRequest().getPath());
        assertEquals("https://apps.example/game", lanriVia.getApplink());
        assertEquals(server.url("/ad.png").toString(), lanriVia.getAppimagelink());
        assertTrue(lanriVia.getIsloaded());
    }

    @Test
    public void loadErrorsAndCancel() throws Exception {
        // A body that isn't JSON and JSON without image_url both end in onError, and the instance
        // stays unloaded.
        assertEquals("onError", load(new MockResponse().setBody("<html>busy</html>")));
        assertEquals("onError", load(new MockResponse().setBody("{\"app_url\":\"https://apps.example/game\"}")));
        assertFalse(lanriVia.getIsloaded());

        load(new MockResponse().setBody(adJson()));
        // NO_RESPONSE holds the request open with no answer, so the load is still pending when
        // cancel runs.
        server.enqueue(new MockResponse().setSocketPolicy(SocketPolicy.NO_RESPONSE));
        lanriVia.load();
        server.takeRequest();
        server.takeRequest();
        // cancel reports onError and leaves the instance unloaded, even though the load before it
        // succeeded.
        lanriVia.cancel();
        assertEquals("onError", events.poll(10, TimeUnit.SECONDS));
        assertFalse(lanriVia.getIsloaded());

        // With the server down the connection fails; the short second poll shows that one failure
        // gives exactly one onError.
        server.shutdown();
        lanriVia.load();
        assertEquals("onError", events.poll(10, TimeUnit.SECONDS));
        assertNull(events.poll(200, TimeUnit.MILLISECONDS));

        // The two-argument constructor takes no server URL and no listener; once setListener adds
        // the listener, load still reports onError.
        LanriVia noServerURL = new LanriVia(activity, "reg1");
        noServerURL.setListener(listener);
        noServerURL.load();
        assertEquals("onError", events.poll(10, TimeUnit.SECONDS));
    }

    @Test
    public void displayShowsTheImageAndATapOpensTheApp() throws Exception {
        FragmentManager fragments = activity.getFragmentManager();
        // Before any load, display adds no fragment and no onStarted call is made.
        lanriVia.displayInterstitialAdWithRegistrationID(activity, fragments);
        fragments.executePendingTransactions();
        assertNull(fragments.findFragmentByTag("lanrivia"));
        assertTrue(started.isEmpty());

        load(new MockResponse().setBody(adJson()));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", png);
        // Queued after load has used the JSON, so the dialog's image request gets this PNG.
        server.enqueue(new MockResponse().setBody(new Buffer().write(png.toByteArray())));
        lanriVia.displayInterstitialAdWithRegistrationID(activity, fragments);
        fragments.executePendingTransactions();
        // onStarted already has the app URL once the display transaction has run, before the image
        // arrives.
        assertEquals("https://apps.example/game", started.get(0));
        Dialog dialog = ((DialogFragment) fragments.findFragmentByTag("lanrivia")).getDialog();
        assertTrue(dialog.isShowing());

        ImageView image = (ImageView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        // The image is set by a post to the main looper from an OkHttp thread, so the loop sleeps
        // and idles the looper, at most 250 rounds of 20 ms (5 s).
        for (int i = 0; i < 250 && image.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(image.getDrawable());

        // The click starts ACTION_VIEW for app_url and dismisses the dialog.
        image.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://apps.example/game", opened.getDataString());
        assertFalse(dialog.isShowing());
    }
}
