/*
 * Starts the ad SDK with the current Cocos2d-x activity and a config built from flags. It also
 * exposes global loading and sound switches on the SDK singleton. The native methods it declares
 * are the entry points that FiveAdCocos2dxListener calls with an ad id and, for errors, an int
 * code.
 */
package com.elvovia.ad.cocos2dx;

import android.app.Activity;

import com.elvovia.ad.FiveAd;
import com.elvovia.ad.FiveAdConfig;
import com.elvovia.ad.FiveAdFormat;

import org.cocos2dx.lib.Cocos2dxHelper;

public class FiveAdCocos2dxPlugin {
  private static final String TAG = FiveAdCocos2dxPlugin.class.toString();

  /**
   * Each true flag adds one format to the config's format collection, and isTest is copied as is.
   * For example, enableLandscape and enableInFeed alone yield INTERSTITIAL_LANDSCAPE and IN_FEED.
   */
  public static void initialize(String appId, boolean enableLandscape, boolean enablePortrait,
                                boolean enableInFeed, boolean enableW320H180,
                                boolean enableCustomLayout, boolean isTest) {
    FiveAdConfig config = new FiveAdConfig(appId);
    if (enableLandscape) {
      config.formats.add(FiveAdFormat.INTERSTITIAL_LANDSCAPE);
    }
    if (enablePortrait) {
      config.formats.add(FiveAdFormat.INTERSTITIAL_PORTRAIT);
    }
    if (enableInFeed) {
      config.formats.add(FiveAdFormat.IN_FEED);
    }
    if (enableW320H180) {
      config.formats.add(FiveAdFormat.W320_H180);
    }
    if (enableCustomLayout) {
      config.formats.add(FiveAdFormat.CUSTOM_LAYOUT);
    }
    config.isTest = isTest;
    Activity context = Cocos2dxHelper.getActivity();
    FiveAd.initialize(context, config);
  }

  /**
   * These switches act on FiveAd.getSingleton(), which makes them global, unlike the per-id sound
   * methods in FiveAdCocos2dxInterface.
   */
  static public void enableLoading(boolean enable) {
    FiveAd.getSingleton().enableLoading(enable);
  }

  static public boolean isLoadingEnabled() {
    return FiveAd.getSingleton().isLoadingEnabled();
  }

  static public void enableSound(boolean enable) {
    FiveAd.getSingleton().enableSound(enable);
  }

  static public boolean isSoundEnabled() {
    return FiveAd.getSingleton().isSoundEnabled();
  }

  /**
   * These have no Java body and run in native code, receiving the id that each ad was registered
   * under.
   */
  public native static void onFiveAdLoad(long objId);
  public native static void onFiveAdError(long objId, int errorCode);
  public native static void onFiveAdClick(long objId);
  public native static void onFiveAdClose(long objId);
  public native static void onFiveAdStart(long objId);
  public native static void onFiveAdPause(long objId);
  public native static void onFiveAdResume(long objId);
  public native static void onFiveAdViewThrough(long objId);
  public native static void onFiveAdReplay(long objId);
}
