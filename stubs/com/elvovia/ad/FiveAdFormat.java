// Stand-in for the outside ad SDK that the cocos2d-x plug-in bridges to (com.elvovia.ad).
package com.elvovia.ad;

public enum FiveAdFormat {
  INTERSTITIAL_LANDSCAPE,
  INTERSTITIAL_PORTRAIT,
  IN_FEED,
  W320_H180,
  CUSTOM_LAYOUT
}
