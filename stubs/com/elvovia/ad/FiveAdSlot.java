// Stand-in for the outside ad SDK that the cocos2d-x plug-in bridges to (com.elvovia.ad).
// One ad's state, sound and listener, shared by the interstitial and the view ads.
package com.elvovia.ad;

import java.util.Collections;
import java.util.EnumSet;
import java.util.Set;

final class FiveAdSlot {
  private final FiveAdInterface ad;
  private final Set<FiveAdFormat> formats;
  FiveAdListener listener;
  FiveAdState state = FiveAdState.NOT_LOADED;
  boolean soundEnabled = true;

  FiveAdSlot(FiveAdInterface ad, FiveAdFormat first, FiveAdFormat... rest) {
    this.ad = ad;
    this.formats = EnumSet.of(first, rest);
  }

  /** Loads when the SDK is initialised, loading is on and one of the ad's formats is switched on. */
  void loadAd() {
    FiveAd sdk = FiveAd.getSingleton();
    FiveAdListener.ErrorCode error = null;
    if (sdk == null) {
      error = FiveAdListener.ErrorCode.NOT_INITIALIZED;
    } else if (!sdk.isLoadingEnabled()) {
      error = FiveAdListener.ErrorCode.LOADING_DISABLED;
    } else if (Collections.disjoint(formats, sdk.config.formats)) {
      error = FiveAdListener.ErrorCode.FORMAT_DISABLED;
    }
    state = error == null ? FiveAdState.LOADED : FiveAdState.ERROR;
    if (listener == null) {
      return;
    }
    if (error == null) {
      listener.onFiveAdLoad(ad);
    } else {
      listener.onFiveAdError(ad, error);
    }
  }

  /** Starts a loaded ad; anything else is refused. */
  boolean show() {
    if (state != FiveAdState.LOADED) {
      return false;
    }
    state = FiveAdState.SHOWING;
    if (listener != null) {
      listener.onFiveAdStart(ad);
    }
    return true;
  }
}
