/*
 * Tests the Vungle wrapper's listener registration calls and its rule that ad events reach
 * listeners only when the main looper runs, while the init result arrives at once. The wrapper
 * instance is shared between tests, so setUp clears its listeners and re-inits it with placements
 * P1 and P2. As a result, every test's events start with "init".
 */
package jp.obnotia.vamp.extra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.vungle.publisher.VungleInitListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VungleTest {
    private final List<String> events = new ArrayList<>();
    private Vungle vungle;

    /**
     * Tags each line with name, so the expected lists show which listener got each event.
     */
    private VungleEventListener listener(final String name) {
        return new VungleEventListener() {
            @Override
            public void onAdAvailabilityUpdate(String placementReferenceId, boolean isAdAvailable) {
                events.add(name + " available " + placementReferenceId + " " + isAdAvailable);
            }

            @Override
            public void onAdEnd(String placementReferenceId, boolean wasSuccessFulView, boolean wasCallToActionClicked) {
                events.add(name + " end " + placementReferenceId + " " + wasSuccessFulView + " " + wasCallToActionClicked);
            }

            @Override
            public void onAdStart(String placementReferenceId) {
                events.add(name + " start " + placementReferenceId);
            }

            @Override
            public void onUnableToPlayAd(String placementReferenceId, String reason) {
                events.add(name + " unable " + placementReferenceId + " " + reason);
            }
        };
    }

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        vungle = Vungle.getInstance();
        // Drops listeners left on the shared instance by an earlier test.
        vungle.clearEventListeners();
        vungle.init(activity, "app1", new String[] {"P1", "P2"}, new VungleInitListener() {
            @Override
            public void onSuccess() {
                events.add("init");
            }

            @Override
            public void onFailure(Throwable error) {
                events.add("init failed");
            }
        });
    }

    private static void runLooper() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eventsReachTheListenerOnTheHandler() {
        vungle.addEventListeners(listener("a"));
        vungle.loadAd("P1");
        assertTrue(vungle.isAdPlayable("P1"));
        vungle.playAd("P1", vungle.getGlobalAdConfig());
        // P2 was named at init but never loaded, so this play fails with "ad not loaded".
        vungle.playAd("P2", vungle.getGlobalAdConfig());
        // Only init so far: the availability, start, end and unable events wait on the main looper
        // and are not delivered during the calls.
        assertEquals(Arrays.asList("init"), events);
        runLooper();
        assertEquals(Arrays.asList("init", "a available P1 true", "a start P1", "a end P1 true false",
                "a unable P2 ad not loaded"), events);
    }

    @Test
    public void listenerResets() {
        vungle.addEventListeners(listener("a"));
        vungle.clearEventListeners();
        vungle.loadAd("P1");
        vungle.addEventListeners(listener("a"));
        vungle.removeEventListeners();
        vungle.loadAd("P1");
        vungle.addEventListeners(listener("a"));
        vungle.loadAd("P1");
        // No "a" line shows up from this first half, so events raised while "a" was registered are
        // not delivered once listeners are cleared before the looper runs.
        vungle.clearEventListeners();
        runLooper();

        vungle.addEventListeners(listener("a"));
        vungle.clearAndSetEventListeners(listener("b"));
        vungle.loadAd("P2");
        // A second listener named "b" does not double the output: each availability update appears
        // once in the expected list. "a", replaced by clearAndSetEventListeners, gets none.
        vungle.addEventListeners(listener("b"));
        vungle.loadAd("P1");
        runLooper();
        assertEquals(Arrays.asList("init", "b available P2 true", "b available P1 true"), events);
    }
}
