/*
 * Relays each ad event to the matching native callback in FiveAdCocos2dxPlugin. Each event is
 * tagged with the id given at construction rather than with the ad object. The put methods in
 * FiveAdCocos2dxInterface make one listener for each ad.
 */
package com.elvovia.ad.cocos2dx;

import com.elvovia.ad.FiveAdInterface;
import com.elvovia.ad.FiveAdListener;

public class FiveAdCocos2dxListener implements FiveAdListener {
  private static final String TAG = FiveAdCocos2dxListener.class.toString();
  /**
   * This id is reported with every event and stays fixed for the listener's life.
   */
  private final long objId;

  public FiveAdCocos2dxListener(long objId) {
    this.objId = objId;
  }

  public void onFiveAdLoad(FiveAdInterface ad) {
    FiveAdCocos2dxPlugin.onFiveAdLoad(this.objId);
  }

  /**
   * The error enum is passed on as its int code via toInt.
   */
  public void onFiveAdError(FiveAdInterface ad, FiveAdListener.ErrorCode code) {
    FiveAdCocos2dxPlugin.onFiveAdError(this.objId, code.toInt());
  }

  public void onFiveAdClick(FiveAdInterface ad) {
    FiveAdCocos2dxPlugin.onFiveAdClick(this.objId);
  }

  public void onFiveAdClose(FiveAdInterface ad) {
    FiveAdCocos2dxPlugin.onFiveAdClose(this.objId);
  }

  public void onFiveAdStart(FiveAdInterface ad) {
    FiveAdCocos2dxPlugin.onFiveAdStart(this.objId);
  }

  public void onFiveAdPause(FiveAdInterface ad) {
    FiveAdCocos2dxPlugin.onFiveAdPause(this.objId);
  }

  public void onFiveAdResume(FiveAdInterface ad) {
    FiveAdCocos2dxPlugin.onFiveAdResume(this.objId);
  }

  public void onFiveAdViewThrough(FiveAdInterface ad) {
    FiveAdCocos2dxPlugin.onFiveAdViewThrough(this.objId);
  }

  public void onFiveAdReplay(FiveAdInterface ad) {
    FiveAdCocos2dxPlugin.onFiveAdReplay(this.objId);
  }
}
