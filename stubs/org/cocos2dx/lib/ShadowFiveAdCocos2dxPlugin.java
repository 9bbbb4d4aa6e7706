// Stand-in for the cocos2d-x game's native code that receives FiveAdCocos2dxPlugin's callbacks:
// a Robolectric shadow of its native methods that records and prints each call as
// "name objId" (and the error code for onFiveAdError).
package org.cocos2dx.lib;

import com.elvovia.ad.cocos2dx.FiveAdCocos2dxPlugin;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(FiveAdCocos2dxPlugin.class)
public class ShadowFiveAdCocos2dxPlugin {
  /** Every call that reached the native side, oldest first. */
  public static final List<String> calls = new CopyOnWriteArrayList<String>();

  /**
   * Stands in for each native method: the call is printed and kept in calls, and no native code
   * runs.
   */
  private static void record(String call) {
    System.out.println("native " + call);
    calls.add(call);
  }

  @Implementation
  protected static void onFiveAdLoad(long objId) {
    record("onFiveAdLoad " + objId);
  }

  @Implementation
  protected static void onFiveAdError(long objId, int errorCode) {
    record("onFiveAdError " + objId + " " + errorCode);
  }

  @Implementation
  protected static void onFiveAdClick(long objId) {
    record("onFiveAdClick " + objId);
  }

  @Implementation
  protected static void onFiveAdClose(long objId) {
    record("onFiveAdClose " + objId);
  }

  @Implementation
  protected static void onFiveAdStart(long objId) {
    record("onFiveAdStart " + objId);
  }

  @Implementation
  protected static void onFiveAdPause(long objId) {
    record("onFiveAdPause " + objId);
  }

  @Implementation
  protected static void onFiveAdResume(long objId) {
    record("onFiveAdResume " + objId);
  }

  @Implementation
  protected static void onFiveAdViewThrough(long objId) {
    record("onFiveAdViewThrough " + objId);
  }

  @Implementation
  protected static void onFiveAdReplay(long objId) {
    record("onFiveAdReplay " + objId);
  }
}
