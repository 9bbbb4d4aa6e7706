// Stand-in for the outside ad SDK that the cocos2d-x plug-in bridges to (com.elvovia.ad).
package com.elvovia.ad;

public interface FiveAdListener {
  enum ErrorCode {
    NOT_INITIALIZED(1),
    LOADING_DISABLED(2),
    FORMAT_DISABLED(3);

    private final int value;

    ErrorCode(int value) {
      this.value = value;
    }

    public int toInt() {
      return value;
    }
  }

  void onFiveAdLoad(FiveAdInterface ad);
  void onFiveAdError(FiveAdInterface ad, ErrorCode code);
  void onFiveAdClick(FiveAdInterface ad);
  void onFiveAdClose(FiveAdInterface ad);
  void onFiveAdStart(FiveAdInterface ad);
  void onFiveAdPause(FiveAdInterface ad);
  void onFiveAdResume(FiveAdInterface ad);
  void onFiveAdViewThrough(FiveAdInterface ad);
  void onFiveAdReplay(FiveAdInterface ad);
}
