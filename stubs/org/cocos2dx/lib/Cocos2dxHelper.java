// Stand-in for the cocos2d-x engine's Cocos2dxHelper: holds the game's activity, which the engine
// (here an example or a test) hands over with init.
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxHelper {
  private static Activity activity;

  public static void init(Activity gameActivity) {
    // Only stores it, unlike the engine's init.
    activity = gameActivity;
  }

  public static Activity getActivity() {
    return activity;
  }
}
