// Stand-in for the outside ad SDK that the cocos2d-x plug-in bridges to (com.elvovia.ad).
package com.elvovia.ad;

public enum FiveAdState {
  NOT_LOADED,
  LOADED,
  SHOWING,
  ERROR;

  public int toInt() {
    return ordinal();
  }
}
