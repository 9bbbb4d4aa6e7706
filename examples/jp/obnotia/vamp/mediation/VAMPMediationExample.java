/*
 * Runs a VAMPMediation through load, show and destroy, with the adapter class that VampTaskHelper
 * names, and prints each mediation event. It then repeats load with the class name
 * com.example.NoSuchAdapter and prints what load and getAdNetworkName return.
 */
package jp.obnotia.vamp.mediation;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import java.time.Duration;

import jp.obnotia.vamp.VAMPAd;
import jp.obnotia.vamp.VampTaskHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Plays the app: mediates the AppVador adapter through load, show and destroy. */
@RunWith(RobolectricTestRunner.class)
public class VAMPMediationExample {
    private final MediationListener listener = new MediationListener() {
        public void onEvent(int event, VAMPAd ad) {
            // getParams is null for events built without details, so it is printed only when
            // present.
            System.out.println("event " + event + " " + ad.getAdNetworkName() + " error " + ad.getErrorCode()
                    + (ad.getParams() == null ? "" : " " + ad.getParams()));
        }
    };

    @Test
    public void run() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VampTaskHelper response = new VampTaskHelper("jp.obnotia.vamp.mediation.adnw.AppVadorMediation", "pub-example", true);
        VAMPMediation mediation = new VAMPMediation(activity, response);
        mediation.setListener(listener);
        mediation.setTimeout(3000);
        System.out.println("load: " + mediation.load());
        // Moves the main looper clock forward 500 ms and runs whatever came due, so work posted by
        // load runs before isReady is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        System.out.println("ready: " + mediation.isReady());
        mediation.show();
        mediation.destroy();

        VAMPMediation missing = new VAMPMediation(activity, new VampTaskHelper("com.example.NoSuchAdapter", "pub-example", false));
        missing.setListener(listener);
        System.out.println("load with a missing adapter: " + missing.load() + ", network " + missing.getAdNetworkName());
    }
}
