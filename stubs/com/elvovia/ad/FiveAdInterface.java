// Stand-in for the outside ad SDK that the cocos2d-x plug-in bridges to (com.elvovia.ad).
package com.elvovia.ad;

public interface FiveAdInterface {
  void loadAd();
  FiveAdState getState();
  boolean isSoundEnabled();
  void enableSound(boolean enabled);
}
