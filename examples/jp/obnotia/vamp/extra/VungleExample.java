/*
 * Drives the Vungle wrapper the way an app would. One listener, registered first, prints each ad
 * event. init names two placements, only REWARDED is loaded, and then both are played. Anything
 * the wrapper posts to the main looper runs only at the final idle, after the "main looper runs:"
 * line.
 */
package jp.obnotia.vamp.extra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.vungle.publisher.VungleInitListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Plays the app: drives the wrapper and prints each event as the app's listener gets it. */
@RunWith(RobolectricTestRunner.class)
public class VungleExample {
    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Vungle vungle = Vungle.getInstance();
        // Registered before init, so events sent during init or load are not missed.
        vungle.addEventListeners(new VungleEventListener() {
            public void onAdAvailabilityUpdate(String placementReferenceId, boolean isAdAvailable) {
                System.out.println("onAdAvailabilityUpdate " + placementReferenceId + " " + isAdAvailable);
            }

            public void onAdEnd(String placementReferenceId, boolean wasSuccessFulView, boolean wasCallToActionClicked) {
                System.out.println("onAdEnd " + placementReferenceId + " " + wasSuccessFulView + " " + wasCallToActionClicked);
            }

            public void onAdStart(String placementReferenceId) {
                System.out.println("onAdStart " + placementReferenceId);
            }

            public void onUnableToPlayAd(String placementReferenceId, String reason) {
                System.out.println("onUnableToPlayAd " + placementReferenceId + " " + reason);
            }
        });
        // init gets only these two placement ids, and the calls below use both.
        vungle.init(activity, "example-app", new String[] {"REWARDED", "INTERSTITIAL"}, new VungleInitListener() {
            public void onSuccess() {
                System.out.println("init succeeded");
            }

            public void onFailure(Throwable error) {
                System.out.println("init failed " + error);
            }
        });
        vungle.loadAd("REWARDED");
        System.out.println("playable: REWARDED " + vungle.isAdPlayable("REWARDED")
                + ", INTERSTITIAL " + vungle.isAdPlayable("INTERSTITIAL"));
        // The two plays differ only in that REWARDED was loaded and INTERSTITIAL never was.
        vungle.playAd("REWARDED", vungle.getGlobalAdConfig());
        vungle.playAd("INTERSTITIAL", vungle.getGlobalAdConfig());
        System.out.println("main looper runs:");
        // Runs whatever was posted to the main looper by the calls above.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
