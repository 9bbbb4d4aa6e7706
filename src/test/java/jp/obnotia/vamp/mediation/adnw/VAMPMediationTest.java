/*
 * Tests VAMPMediation running the AppVador adapter, which is loaded by class name, and the
 * adapter's mapping of SDK callbacks to mediation events. Each event is recorded as number, error
 * code and error name, and the expected lists pin these and their order. Two clocks are in play:
 * letTheSdkAnswer advances the main looper past the stock fetch delay, and Thread.sleep lets real
 * time pass before the looper runs in the timeout cases.
 */
package jp.obnotia.vamp.mediation.adnw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.appvador.ads.reward.RewardAdListener;
import com.appvador.ads.reward.RewardAdManager;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.obnotia.vamp.VAMPAd;
import jp.obnotia.vamp.VampTaskHelper;
import jp.obnotia.vamp.mediation.MediationListener;
import jp.obnotia.vamp.mediation.VAMPMediation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VAMPMediationTest {
    private static final String ADAPTER = "jp.obnotia.vamp.mediation.adnw.AppVadorMediation";
    /** Each event as "number errorCode [error]". */
    private final List<String> events = new ArrayList<>();
    private final MediationListener recorder = new MediationListener() {
        @Override
        public void onEvent(int event, VAMPAd ad) {
            events.add(event + " " + ad.getErrorCode() + (ad.getError() == null ? "" : " " + ad.getError()));
        }
    };
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private VAMPMediation mediation(String adapterClassName, long timeoutMillis) {
        VAMPMediation mediation = new VAMPMediation(activity, new VampTaskHelper(adapterClassName, "pub1", true));
        mediation.setListener(recorder);
        mediation.setTimeout(timeoutMillis);
        return mediation;
    }

    private static void letTheSdkAnswer() {
        // RewardAdManager posts onAdStockOK to the main looper after STOCK_FETCH_MILLIS; idling
        // for that long on the looper clock runs it without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(RewardAdManager.STOCK_FETCH_MILLIS));
    }

    @Test
    public void loadShowAndDestroyTheAppVadorAdapter() {
        VAMPMediation mediation = mediation(ADAPTER, -1);
        assertEquals("AppVador", mediation.getAdNetworkName());
        assertTrue(mediation.load());
        letTheSdkAnswer();
        assertEquals(Arrays.asList("1 0", "131072 0"), events);
        assertTrue(mediation.isReady());

        mediation.show();
        // The second show adds no event, and once the first show has run the adapter is no longer
        // ready.
        mediation.show();
        assertEquals(Arrays.asList("1 0", "131072 0", "65536 0", "4 0", "8 0"), events);
        assertFalse(mediation.isReady());
        mediation.destroy();
        mediation.load();
        assertEquals(5, events.size());
    }

    @Test
    public void missingAdapterAndTimeouts() throws Exception {
        VAMPMediation missing = mediation("jp.obnotia.vamp.mediation.adnw.NoSuchMediation", -1);
        // A class name that cannot be found makes load return false at once with error 1102, and
        // the network name falls back to "VAMP".
        assertFalse(missing.load());
        assertEquals("VAMP", missing.getAdNetworkName());
        assertEquals(Arrays.asList("262144 1102 ADNETWORK_ERROR"), events);
        events.clear();

        VAMPMediation slow = mediation(ADAPTER, 10);
        slow.load();
        Thread.sleep(300);
        // 300 ms of real time passes the 10 ms timeout, so running the looper delivers
        // MEDIATION_TIMEOUT; the SDK's later answer is still reported after it.
        shadowOf(Looper.getMainLooper()).idle();
        letTheSdkAnswer();
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("1 0", "262144 1100 MEDIATION_TIMEOUT", "131072 0"), events);
        events.clear();

        mediation(ADAPTER, 1000).load();
        letTheSdkAnswer();
        Thread.sleep(1200);
        shadowOf(Looper.getMainLooper()).idle();
        // With a 1000 ms timeout the SDK answers first, and no timeout event appears even after
        // 1200 ms of real time.
        assertEquals(Arrays.asList("1 0", "131072 0"), events);
    }

    @Test
    public void sdkCallbacksMapToEvents() {
        AppVadorMediation adapter = new AppVadorMediation();
        adapter.setup(activity, new VampTaskHelper(ADAPTER, "pub1", false));
        adapter.setMediationListener(recorder);
        // A proxy over the adapter's inner handler stands for the SDK calling back, so the test
        // can fire each callback directly and in any order.
        RewardAdListener sdk = (RewardAdListener) Proxy.newProxyInstance(RewardAdListener.class.getClassLoader(),
                new Class<?>[] {RewardAdListener.class}, adapter.new RewardAdListenerHandler());

        sdk.onFailed("pub1", "no fill");
        sdk.onReady("pub1");
        sdk.onReady("pub2");
        sdk.onPlay("pub1");
        adapter.prepareShow();
        adapter.setShowRequested(true);
        sdk.onPlay("pub1");
        sdk.onPlay("pub1");
        sdk.onCompleted("pub1");
        sdk.onCompleted("pub1");
        sdk.onClose("pub1", true);
        sdk.onClose("pub1", false);
        sdk.onFailed("pub1", "player error");
        // Expected mapping: onFailed before a show is requested gives 262144 and after playback
        // gives 16, both with 5004. onReady for pub2 adds nothing, and repeats of onPlay and
        // onCompleted add nothing. A close with userCancelled true reports 5003 USER_CANCEL.
        assertEquals(Arrays.asList("262144 5004 ADNETWORK_ERROR", "131072 0", "65536 0", "4 0",
                "24 5003 USER_CANCEL", "8 0", "16 5004 ADNETWORK_ERROR"), events);
    }
}
