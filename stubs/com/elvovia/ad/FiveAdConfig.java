// Stand-in for the outside ad SDK that the cocos2d-x plug-in bridges to (com.elvovia.ad).
package com.elvovia.ad;

import java.util.EnumSet;
import java.util.Set;

public class FiveAdConfig {
  public final String appId;
  /** The formats the app switches on; an ad of any other format fails to load. */
  public Set<FiveAdFormat> formats = EnumSet.noneOf(FiveAdFormat.class);
  public boolean isTest;

  public FiveAdConfig(String appId) {
    this.appId = appId;
  }
}
