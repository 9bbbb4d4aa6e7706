// Stand-in for the outside ad SDK that the cocos2d-x plug-in bridges to (com.elvovia.ad).
package com.elvovia.ad;

import android.content.Context;

public class FiveAdW320H180 extends FiveAdView {
  public FiveAdW320H180(Context context, String slotId, int width) {
    super(context, width, FiveAdFormat.W320_H180);
  }
}
