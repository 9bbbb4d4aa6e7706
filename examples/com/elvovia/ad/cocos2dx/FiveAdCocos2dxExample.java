/*
 * Drives FiveAdCocos2dxInterface the way native game code would, addressing each ad by an int id,
 * and prints every result. It loads and shows an interstitial, then loads an in-feed ad, places it
 * and removes it. It ends with an id that was never put and a format that initialize left off.
 * ShadowFiveAdCocos2dxPlugin.calls, printed last, holds every callback that was sent to native
 * code.
 */
package com.elvovia.ad.cocos2dx;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.ShadowFiveAdCocos2dxPlugin;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Plays the cocos2d-x engine: hands over the game's activity, then calls the plug-in as native code does. */
@RunWith(RobolectricTestRunner.class)
public class FiveAdCocos2dxExample {
  @Test
  public void run() {
    Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    Cocos2dxHelper.init(activity);
    FiveAdCocos2dxPlugin.initialize("example-app", true, false, true, false, false, true);
    System.out.println("initialized: landscape interstitial and in-feed on");

    FiveAdCocos2dxInterface.putInterstitial(1, "interstitial-slot");
    FiveAdCocos2dxInterface.loadAd(1);
    System.out.println("interstitial 1 state: " + FiveAdCocos2dxInterface.getState(1));
    System.out.println("interstitial 1 shown: " + FiveAdCocos2dxInterface.showInterstitial(1));

    FiveAdCocos2dxInterface.putInFeed(2, "in-feed-slot", 320);
    FiveAdCocos2dxInterface.loadAd(2);
    System.out.println("in-feed 2 size: " + FiveAdCocos2dxInterface.getWidth(2) + "x"
        + FiveAdCocos2dxInterface.getHeight(2));
    ViewGroup content = activity.findViewById(android.R.id.content);
    FiveAdCocos2dxInterface.addInFeed(2, 10, 20);
    // addInFeed appends one full-screen root to the content view, so the last child is the one
    // just added; the ad's box is the root's first child, placed by its margins (here 10,20).
    ViewGroup root = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
    View base = root.getChildAt(0);
    RelativeLayout.LayoutParams box = (RelativeLayout.LayoutParams) base.getLayoutParams();
    System.out.println("in-feed 2 box at " + box.leftMargin + "," + box.topMargin + " size "
        + box.width + "x" + box.height);
    FiveAdCocos2dxInterface.removeInFeed(2);
    // FiveAdCocos2dxTest asserts that the base view has no parent after removeInFeed, so this
    // prints false.
    System.out.println("in-feed 2 removed, box still on screen: " + (base.getParent() != null));

    // From here on android.util.Log output is printed as well, so any log line for the unknown id
    // 99 shows up.
    ShadowLog.stream = System.out;
    FiveAdCocos2dxInterface.loadAd(99);
    System.out.println("never put 99 state: " + FiveAdCocos2dxInterface.getState(99));
    // initialize left W320H180 off, so, as in FiveAdCocos2dxTest, this load ends in an
    // onFiveAdError call rather than onFiveAdLoad.
    FiveAdCocos2dxInterface.putW320H180(3, "w320h180-slot", 320);
    FiveAdCocos2dxInterface.loadAd(3);
    System.out.println("native side got: " + ShadowFiveAdCocos2dxPlugin.calls);
  }
}
