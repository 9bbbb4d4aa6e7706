// Stand-in for the outside ad SDK that the cocos2d-x plug-in bridges to (com.elvovia.ad).
// The SDK-wide singleton: the config given at initialize, and the loading and sound switches.
package com.elvovia.ad;

import android.content.Context;

public class FiveAd {
  private static FiveAd singleton;
  final FiveAdConfig config;
  private boolean loadingEnabled = true;
  private boolean soundEnabled = true;

  private FiveAd(FiveAdConfig config) {
    this.config = config;
  }

  /** Each call starts the SDK anew with the given config. */
  public static void initialize(Context context, FiveAdConfig config) {
    singleton = new FiveAd(config);
  }

  /** Null until initialize is called. */
  public static FiveAd getSingleton() {
    return singleton;
  }

  public void enableLoading(boolean enable) {
    loadingEnabled = enable;
  }

  public boolean isLoadingEnabled() {
    return loadingEnabled;
  }

  public void enableSound(boolean enable) {
    soundEnabled = enable;
  }

  public boolean isSoundEnabled() {
    return soundEnabled;
  }
}
