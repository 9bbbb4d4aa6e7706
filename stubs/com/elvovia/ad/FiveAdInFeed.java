// Stand-in for the outside ad SDK that the cocos2d-x plug-in bridges to (com.elvovia.ad).
package com.elvovia.ad;

import android.content.Context;

public class FiveAdInFeed extends FiveAdView {
  public FiveAdInFeed(Context context, String slotId, int width) {
    super(context, width, FiveAdFormat.IN_FEED);
  }
}
