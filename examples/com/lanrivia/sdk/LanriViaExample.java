/*
 * Runs LanriVia against a local MockWebServer and prints each step. A load fetches the ad JSON,
 * the interstitial dialog fetches the image from the same server, and a tap starts a view intent.
 * A second instance, whose JSON has no image_url, follows the failure path. Listener events arrive
 * on other threads and are queued, so the test thread waits on the queue.
 */
package com.lanrivia.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.okhttp.mockwebserver.MockResponse;
import com.squareup.okhttp.mockwebserver.MockWebServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import okio.Buffer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Plays the app: loads an ad from a local stand-in ad server, then displays it and taps it. */
@RunWith(RobolectricTestRunner.class)
public class LanriViaExample {
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();

    @Test
    public void run() throws Exception {
        MockWebServer server = new MockWebServer();
        server.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LanriVia lanriVia = new LanriVia(activity, "example-reg", server.url("/ad").toString(), new LanriViaListener() {
            public void onLoaded(JSONObject result) {
                events.add("onLoaded " + result);
            }

            public void onDisplayed(String url) {
            }

            public void onStarted(String url) {
                System.out.println("onStarted " + url);
            }

            public void onClosed(String url) {
            }

            public void onError(Throwable error) {
                events.add("onError " + error);
            }
        });

        // The server answers in the order responses are queued: the JSON goes to load's request
        // and the PNG to the image request the dialog makes later, so both must be queued before
        // load.
        server.enqueue(new MockResponse().setBody("{\"app_url\":\"https://apps.example/game\",\"image_url\":\""
                + server.url("/ad.png") + "\"}"));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8x6 PNG written with ImageIO, so the bitmap decoder gets real image bytes.
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", png);
        server.enqueue(new MockResponse().setBody(new Buffer().write(png.toByteArray())));
        lanriVia.load();
        // Waits up to 10 s for onLoaded or onError; poll returns null if neither arrives in time.
        System.out.println(events.poll(10, TimeUnit.SECONDS));
        System.out.println("server got: " + server.takeRequest().getRequestLine());
        System.out.println("links: " + lanriVia.getApplink() + " " + lanriVia.getAppimagelink());

        lanriVia.displayInterstitialAdWithRegistrationID(activity, activity.getFragmentManager());
        // Commits the dialog fragment at once, so the lookup by the "lanrivia" tag can find it.
        activity.getFragmentManager().executePendingTransactions();
        Dialog dialog = ((DialogFragment) activity.getFragmentManager().findFragmentByTag("lanrivia")).getDialog();
        ImageView image = (ImageView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        // The bitmap is posted to the main looper from an OkHttp thread, so this loop sleeps and
        // runs the looper, at most 250 times 20 ms (5 s), until the drawable is set.
        for (int i = 0; i < 250 && image.getDrawable() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println("dialog showing: " + dialog.isShowing() + ", image: " + image.getDrawable());
        // The click starts an ACTION_VIEW intent for app_url and dismisses the dialog, so
        // "showing" prints false.
        image.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        System.out.println("tap started: " + opened.getAction() + " " + opened.getDataString()
                + ", dialog showing: " + dialog.isShowing());

        LanriVia broken = new LanriVia(activity, "example-reg", server.url("/ad").toString(), lanriVia.fetchListener);
        // LanriViaTest expects JSON without image_url to end in onError, and a display after a
        // failed load to add no fragment, so the final lookup should print null.
        server.enqueue(new MockResponse().setBody("{\"app_url\":\"https://apps.example/game\"}"));
        broken.load();
        System.out.println(events.poll(10, TimeUnit.SECONDS));
        broken.displayInterstitialAdWithRegistrationID(activity, activity.getFragmentManager());
        activity.getFragmentManager().executePendingTransactions();
        System.out.println("dialog after the failed load: " + activity.getFragmentManager().findFragmentByTag("lanrivia"));
        server.shutdown();
    }
}
