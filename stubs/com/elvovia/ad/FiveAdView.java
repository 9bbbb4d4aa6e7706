// Stand-in for the outside ad SDK that the cocos2d-x plug-in bridges to (com.elvovia.ad).
// Base of the view ads: an Android View whose logical size is its width at 16:9.
package com.elvovia.ad;

import android.content.Context;
import android.view.View;

abstract class FiveAdView extends View implements FiveAdInterface {
  private final FiveAdSlot slot;
  private final int logicalWidth;

  FiveAdView(Context context, int width, FiveAdFormat format) {
    super(context);
    this.slot = new FiveAdSlot(this, format);
    this.logicalWidth = width;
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

  public int getLogicalWidth() {
    return logicalWidth;
  }

  public int getLogicalHeight() {
    return logicalWidth * 9 / 16;
  }
}
