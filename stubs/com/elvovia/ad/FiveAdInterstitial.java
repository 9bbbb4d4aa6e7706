// Stand-in for the outside ad SDK that the cocos2d-x plug-in bridges to (com.elvovia.ad).
package com.elvovia.ad;

import android.app.Activity;

public class FiveAdInterstitial implements FiveAdInterface {
  private final FiveAdSlot slot =
      new FiveAdSlot(this, FiveAdFormat.INTERSTITIAL_LANDSCAPE, FiveAdFormat.INTERSTITIAL_PORTRAIT);

  public FiveAdInterstitial(Activity activity, String slotId) {
  }

  public void setListener(FiveAdListener listener) {
    slot.listener = listener;
  }

  public void loadAd() {
    slot.loadAd();
  }

  public FiveAdState getState() {
    return slot.state;
  }

  public boolean isSoundEnabled() {
    return slot.soundEnabled;
  }

  public void enableSound(boolean enabled) {
    slot.soundEnabled = enabled;
  }

  /** True when a loaded ad starts. */
  public boolean show() {
    return slot.show();
  }
}
