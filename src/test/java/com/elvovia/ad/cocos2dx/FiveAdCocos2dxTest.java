/*
 * Tests FiveAdCocos2dxPlugin and FiveAdCocos2dxInterface under Robolectric by watching what
 * reaches native code. ShadowFiveAdCocos2dxPlugin records each native callback as a string of its
 * name, the object id and any code. The tests compare that list, and the content view's children,
 * with what they expect. Each test starts from a fresh activity, an empty call list and the same
 * initialize settings. Callbacks appear at once, right after the call that causes them.
 */
package com.elvovia.ad.cocos2dx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.elvovia.ad.FiveAdInFeed;
import com.elvovia.ad.FiveAdState;

import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.ShadowFiveAdCocos2dxPlugin;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FiveAdCocos2dxTest {
  /**
   * This is the shadow's static list itself, so without the clear in setUp it would still hold
   * calls from earlier tests.
   */
  private final List<String> calls = ShadowFiveAdCocos2dxPlugin.calls;
  private ViewGroup content;

  @Before
  public void setUp() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    content = activity.findViewById(android.R.id.content);
    // The in-feed views checked below are expected in this activity's content view.
    Cocos2dxHelper.init(activity);
    calls.clear();
    // Landscape interstitial and in-feed on, the other formats off.
    FiveAdCocos2dxPlugin.initialize("app", true, false, true, false, false, true);
  }

  @Test
  public void initializeLetsOnlyEnabledFormatsLoad() {
    FiveAdCocos2dxInterface.putInFeed(1, "slot", 320);
    FiveAdCocos2dxInterface.putW320H180(2, "slot", 320);
    FiveAdCocos2dxInterface.loadAd(1);
    FiveAdCocos2dxInterface.loadAd(2);
    // Only the in-feed ad loads; the format that was left off answers with onFiveAdError and code
    // 3.
    assertEquals(Arrays.asList("onFiveAdLoad 1", "onFiveAdError 2 3"), calls);
  }

  @Test
  public void loadingAndSoundSwitches() {
    FiveAdCocos2dxPlugin.enableLoading(false);
    assertFalse(FiveAdCocos2dxPlugin.isLoadingEnabled());
    FiveAdCocos2dxInterface.putInterstitial(1, "slot");
    FiveAdCocos2dxInterface.loadAd(1);
    // With loading switched off, even an enabled format gets onFiveAdError, here with code 2.
    assertEquals(Arrays.asList("onFiveAdError 1 2"), calls);
    FiveAdCocos2dxPlugin.enableSound(false);
    assertFalse(FiveAdCocos2dxPlugin.isSoundEnabled());
    FiveAdCocos2dxPlugin.enableSound(true);
    assertTrue(FiveAdCocos2dxPlugin.isSoundEnabled());
  }

  @Test
  public void interstitialByObjId() {
    FiveAdCocos2dxInterface.putInterstitial(1, "slot");
    FiveAdCocos2dxInterface.loadAd(1);
    assertEquals(FiveAdState.LOADED.toInt(), FiveAdCocos2dxInterface.getState(1));
    FiveAdCocos2dxInterface.enableSound(1, false);
    assertFalse(FiveAdCocos2dxInterface.isSoundEnabled(1));
    assertTrue(FiveAdCocos2dxInterface.showInterstitial(1));
    assertEquals(Arrays.asList("onFiveAdLoad 1", "onFiveAdStart 1"), calls);

    FiveAdCocos2dxInterface.remove(1);
    // After remove, the id reads as ERROR and can't be shown; an id that holds an in-feed ad can't
    // be shown as an interstitial either.
    assertEquals(FiveAdState.ERROR.toInt(), FiveAdCocos2dxInterface.getState(1));
    assertFalse(FiveAdCocos2dxInterface.showInterstitial(1));
    FiveAdCocos2dxInterface.putInFeed(2, "slot", 320);
    assertFalse(FiveAdCocos2dxInterface.showInterstitial(2));
  }

  @Test
  public void viewAdIsPlacedInItsBoxAndRemoved() {
    FiveAdCocos2dxInterface.putInFeed(3, "slot", 320);
    assertEquals(320, FiveAdCocos2dxInterface.getWidth(3));
    // An in-feed ad put with width 320 reports height 180, and its box gets that same size below.
    assertEquals(180, FiveAdCocos2dxInterface.getHeight(3));
    int before = content.getChildCount();
    FiveAdCocos2dxInterface.addInFeed(3, 10, 20);
    // addInFeed appends exactly one full-screen root. Inside it is a base view whose
    // RelativeLayout margins are the given x and y and whose size is the ad's size.
    assertEquals(before + 1, content.getChildCount());
    ViewGroup root = (ViewGroup) content.getChildAt(before);
    assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, root.getLayoutParams().width);
    assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, root.getLayoutParams().height);
    ViewGroup base = (ViewGroup) root.getChildAt(0);
    RelativeLayout.LayoutParams box = (RelativeLayout.LayoutParams) base.getLayoutParams();
    assertEquals(Arrays.asList(10, 20, 320, 180),
        Arrays.asList(box.leftMargin, box.topMargin, box.width, box.height));
    FiveAdInFeed ad = (FiveAdInFeed) base.getChildAt(0);

    // The W320H180 add and the custom-layout removal leave an in-feed id alone: no new view
    // appears and the ad stays in its base.
    FiveAdCocos2dxInterface.addW320H180(3, 0, 0);
    FiveAdCocos2dxInterface.removeCustomLayout(3);
    assertEquals(before + 1, content.getChildCount());
    assertSame(base, ad.getParent());

    // removeInFeed detaches the ad, its base and the root, so the content view returns to its old
    // child count.
    FiveAdCocos2dxInterface.removeInFeed(3);
    assertNull(ad.getParent());
    assertNull(base.getParent());
    assertEquals(before, content.getChildCount());
  }

  @Test
  public void everyCallbackReachesNativeCodeWithObjId() {
    FiveAdCocos2dxListener listener = new FiveAdCocos2dxListener(7);
    // Null ads are accepted, and each callback reports its own name with object id 7, in the order
    // the callbacks are called.
    listener.onFiveAdLoad(null);
    listener.onFiveAdClick(null);
    listener.onFiveAdClose(null);
    listener.onFiveAdStart(null);
    listener.onFiveAdPause(null);
    listener.onFiveAdResume(null);
    listener.onFiveAdViewThrough(null);
    listener.onFiveAdReplay(null);
    assertEquals(Arrays.asList("onFiveAdLoad 7", "onFiveAdClick 7", "onFiveAdClose 7",
        "onFiveAdStart 7", "onFiveAdPause 7", "onFiveAdResume 7", "onFiveAdViewThrough 7",
        "onFiveAdReplay 7"), calls);
  }
}
