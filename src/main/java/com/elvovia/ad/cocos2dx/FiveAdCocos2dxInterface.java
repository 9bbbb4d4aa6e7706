/*
 * Maps numeric ids to ad objects so that callers can create, show, place, query and remove ads by
 * id. Each put method builds an ad for a slot with the current Cocos2d-x activity, attaches a
 * listener that reports events under the same id, and stores the ad in a shared concurrent map.
 * Later calls look the id up and log, then return a default, when the id is missing or names the
 * wrong kind of ad. View and loading work is posted to the UI thread, and the caller blocks until
 * it finishes. Placement wraps an ad view in two layouts, and removal detaches all three.
 */
package com.elvovia.ad.cocos2dx;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.elvovia.ad.FiveAdCustomLayout;
import com.elvovia.ad.FiveAdInFeed;
import com.elvovia.ad.FiveAdInterface;
import com.elvovia.ad.FiveAdInterstitial;
import com.elvovia.ad.FiveAdState;
import com.elvovia.ad.FiveAdW320H180;

import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.FutureTask;

import org.cocos2dx.lib.Cocos2dxHelper;

public class FiveAdCocos2dxInterface {
  /**
   * Class.toString gives the full class name with a "class " prefix, and that whole string is the
   * log tag.
   */
  private static final String TAG = FiveAdCocos2dxInterface.class.toString();

  /**
   * Shared registry from caller-chosen id to ad. A put with an id already present replaces the
   * earlier ad, and a lookup of an unknown id returns null, which the lookup methods turn into a
   * log line plus a no-op or default.
   */
  private static final ConcurrentHashMap<Long, FiveAdInterface> objIdMap =
      new ConcurrentHashMap<Long, FiveAdInterface>();

  /**
   * Only unregisters the id and does not detach a placed view. After this call the remove...View
   * methods can no longer find the ad, so a placed ad should be removed from the screen first.
   */
  public static void remove(final long objId) {
    objIdMap.remove(objId);
  }

  public static boolean isSoundEnabled(final long objId) {
    FiveAdInterface ad = objIdMap.get(objId);
    if (ad == null) {
      Log.d(TAG, "isSoundEnabled called with no exisiting objId: " + objId);
      return false;
    }
    return ad.isSoundEnabled();
  }

  public static void enableSound(final long objId, final boolean enabled) {
    FiveAdInterface ad = objIdMap.get(objId);
    if (ad == null) {
      Log.d(TAG, "enableSound called with no exisiting objId: " + objId);
      return;
    }
    ad.enableSound(enabled);
  }

  /**
   * An unknown id reports ERROR's int code, so the caller cannot tell a missing id from an ad in
   * the error state.
   */
  public static int getState(final long objId) {
    FiveAdInterface ad = objIdMap.get(objId);
    if (ad != null) {
      return ad.getState().toInt();
    }
    Log.d(TAG, "getState called with no exisiting objId: " + objId);
    return FiveAdState.ERROR.toInt();
  }

  /**
   * Loading runs on the UI thread while this call waits for it to finish; an exception from loadAd
   * is logged, not rethrown.
   */
  public static void loadAd(final long objId) {
    final FiveAdInterface ad = objIdMap.get(objId);
    if (ad != null) {
      runUiThreadActionBlocking(new Runnable() {
        @Override
        public void run() {
          ad.loadAd();
        }
      });
      return;
    }
    Log.d(TAG, "loadAd called with no exisiting objId: " + objId);
  }

  /**
   * Adapts a Runnable to the Callable form with a null fallback, so the caller just blocks until
   * the action has run or failed.
   */
  private static void runUiThreadActionBlocking(final Runnable runnable) {
    runUiThreadActionBlocking(new Callable<Void>() {
      @Override
      public Void call() {
        runnable.run();
        return null;
      }
    }, null);
  }

  /**
   * Wraps the callable in a FutureTask, posts it with runOnUiThread and blocks on get. On the UI
   * thread, runOnUiThread runs it at once, so get does not wait. Any Throwable from get, such as
   * the callable's own exception or an interrupt, is logged, and whenFailed is returned instead of
   * the result; for example, showInterstitial passes false.
   */
  private static <T> T runUiThreadActionBlocking(final Callable<T> callable, T whenFailed) {
    FutureTask<T> futureTask = new FutureTask<T>(callable);
    Activity activity = Cocos2dxHelper.getActivity();
    activity.runOnUiThread(futureTask);
    try {
      whenFailed = futureTask.get();
    } catch (Throwable t) {
      Log.d(TAG, "failed runUiThreadActionBlocking", t);
    }
    return whenFailed;
  }

  /**
   * Adds a new full-screen root layout to the activity content. Inside it sits a base layout of
   * width by height, shifted by x and y margins, and the ad view is centred in that base. For
   * example, x=10, y=20, width 320 and height 180 give a 320 by 180 box whose top-left corner is
   * 10 right of and 20 below the root's corner.
   */
  private static void addView(final View view, final int x, final int y, final int width,
      final int height) {
    runUiThreadActionBlocking(new Runnable() {
      @Override
      public void run() {
        RelativeLayout root = new RelativeLayout(Cocos2dxHelper.getActivity());
        LayoutParams rootLayout =
            new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        Cocos2dxHelper.getActivity().addContentView(root, rootLayout);
        RelativeLayout base = new RelativeLayout(Cocos2dxHelper.getActivity());
        LayoutParams baseLayout = new LayoutParams(width, height);
        baseLayout.leftMargin = x;
        baseLayout.topMargin = y;
        root.addView(base, baseLayout);
        LayoutParams viewLayout =
            new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        viewLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        viewLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
        base.addView(view, viewLayout);
      }
    });
  }

  /**
   * Undoes addView in three steps: it detaches the ad view, then its base layout from the root,
   * then the root from the activity content.
   */
  private static void removeView(final View view) {
    runUiThreadActionBlocking(new Runnable() {
      @Override
      public void run() {
        // Look up the wrapper layouts before detaching, since removal clears the parent links.
        ViewParent parent = view.getParent();
        ViewParent parent2 = parent != null ? parent.getParent() : null;
        removeFromSuperView(view);
        if (view != null) {
          if (parent instanceof View) {
            removeFromSuperView((View)parent);
          }
          if (parent2 instanceof View) {
            removeFromSuperView((View)parent2);
          }
        }
      }
    });
  }

  /**
   * Creates the interstitial with the current activity and a listener keyed by the same id, then
   * registers it under that id.
   */
  public static void putInterstitial(final long objId, final String slotId) {
    FiveAdInterstitial ad = new FiveAdInterstitial(Cocos2dxHelper.getActivity(), slotId);
    ad.setListener(new FiveAdCocos2dxListener(objId));
    objIdMap.put(objId, ad);
  }

  /**
   * Returns false for an unknown id, for an ad that is not an interstitial, or when show fails on
   * the UI thread; otherwise it returns show's own result.
   */
  public static boolean showInterstitial(final long objId) {
    FiveAdInterface ad = objIdMap.get(objId);
    if (ad == null) {
      Log.d(TAG, "show called with no exisiting objId: " + objId);
    } else if (!(ad instanceof FiveAdInterstitial)) {
      Log.d(TAG, "show called with no FiveAdInterstitial instance. objId: " + objId);
    } else {
      return runUiThreadActionBlocking(new Callable<Boolean>() {
        @Override
        public Boolean call() {
          return ((FiveAdInterstitial)ad).show();
        }
      }, false);
    }
    return false;
  }

  /**
   * The width goes to the ad's constructor, but the box used for placement comes from the ad's
   * logical width and height.
   */
  public static void putInFeed(final long objId, final String slotId, final int width) {
    FiveAdInFeed ad = new FiveAdInFeed(Cocos2dxHelper.getActivity(), slotId, width);
    ad.setListener(new FiveAdCocos2dxListener(objId));
    objIdMap.put(objId, ad);
  }

  public static void addInFeed(final long objId, final int x, final int y) {
    FiveAdInterface ad = objIdMap.get(objId);
    if (ad == null) {
      Log.d(TAG, "addInFeed called with no existing objId: " + objId);
    } else if (!(ad instanceof FiveAdInFeed)) {
      Log.d(TAG, "addInFeed called with no FiveAdInFeed instance. objId: " + objId);
    } else {
      // The box size is read back through getWidth and getHeight for the same id, which use the
      // ad's logical dimensions.
      addView((View)ad, x, y, getWidth(objId), getHeight(objId));
    }
  }

  public static void removeInFeed(final long objId) {
    FiveAdInterface ad = objIdMap.get(objId);
    if (ad == null) {
      Log.d(TAG, "removeInFeed called with no existing objId: " + objId);
    } else if (!(ad instanceof FiveAdInFeed)) {
      Log.d(TAG, "removeInFeed called with no FiveAdInFeed instance. objId: " + objId);
    } else {
      // Only views placed by addView have the two wrapper layouts that removeView expects to
      // detach.
      removeView((View)ad);
    }
  }

  /**
   * Built and registered the same way as putInFeed, for the W320H180 ad kind.
   */
  public static void putW320H180(final long objId, final String slotId, final int width) {
    FiveAdW320H180 ad = new FiveAdW320H180(Cocos2dxHelper.getActivity(), slotId, width);
    ad.setListener(new FiveAdCocos2dxListener(objId));
    objIdMap.put(objId, ad);
  }

  public static void addW320H180(final long objId, final int x, final int y) {
    FiveAdInterface ad = objIdMap.get(objId);
    if (ad == null) {
      Log.d(TAG, "addW320H180 called with no existing objId: " + objId);
    } else if (!(ad instanceof FiveAdW320H180)) {
      Log.d(TAG, "addW320H180 called with no FiveAdW320H180 instance. objId: " + objId);
    } else {
      // Placement matches addInFeed, with this ad's own logical size.
      addView((View)ad, x, y, getWidth(objId), getHeight(objId));
    }
  }

  public static void removeW320H180(final long objId) {
    FiveAdInterface ad = objIdMap.get(objId);
    if (ad == null) {
      Log.d(TAG, "removeW320H180 called with no existing objId: " + objId);
    } else if (!(ad instanceof FiveAdW320H180)) {
      Log.d(TAG, "removeW320H180 called with no FiveAdW320H180 instance. objId: " + objId);
    } else {
      removeView((View)ad);
    }
  }

  /**
   * Built and registered the same way as putInFeed, for the custom layout ad kind.
   */
  public static void putCustomLayout(final long objId, final String slotId, final int width) {
    FiveAdCustomLayout ad = new FiveAdCustomLayout(Cocos2dxHelper.getActivity(), slotId, width);
    ad.setListener(new FiveAdCocos2dxListener(objId));
    objIdMap.put(objId, ad);
  }

  public static void addCustomLayout(final long objId, final int x, final int y) {
    FiveAdInterface ad = objIdMap.get(objId);
    if (ad == null) {
      Log.d(TAG, "addCustomLayout called with no existing objId: " + objId);
    } else if (!(ad instanceof FiveAdCustomLayout)) {
      Log.d(TAG, "addCustomLayout called with no FiveAdCustomLayout instance. objId: " + objId);
    } else {
      addView((View)ad, x, y, getWidth(objId), getHeight(objId));
    }
  }

  public static void removeCustomLayout(final long objId) {
    FiveAdInterface ad = objIdMap.get(objId);
    if (ad == null) {
      Log.d(TAG, "removeCustomLayout called with no existing objId: " + objId);
    } else if (!(ad instanceof FiveAdCustomLayout)) {
      Log.d(TAG, "removeCustomLayout called with no FiveAdCustomLayout instance. objId: " + objId);
    } else {
      removeView((View)ad);
    }
  }

  /**
   * Detaches the view only when its parent is a ViewGroup; a null view or a view without a parent
   * is left alone.
   */
  private static void removeFromSuperView(View view) {
    if (view != null) {
      ViewParent parent = view.getParent();
      if (parent instanceof ViewGroup) {
        ((ViewGroup)parent).removeView(view);
      }
    }
  }

  /**
   * Returns the logical width for the in-feed, W320H180 and custom layout kinds, and -1 for an
   * unknown id or any other kind, such as an interstitial.
   */
  public static int getWidth(final long objId) {
    FiveAdInterface ad = objIdMap.get(objId);
    if (ad == null) {
      Log.d(TAG, "getWidth called with no exisiting objId: " + objId);
    } else if (ad instanceof FiveAdInFeed) {
      return ((FiveAdInFeed)ad).getLogicalWidth();
    } else if (ad instanceof FiveAdW320H180) {
      return ((FiveAdW320H180)ad).getLogicalWidth();
    } else if (ad instanceof FiveAdCustomLayout) {
      return ((FiveAdCustomLayout)ad).getLogicalWidth();
    } else {
      Log.d(TAG, "getWidth called with no View instance. objId: " + objId);
    }
    return -1;
  }

  /**
   * Mirrors getWidth using logical heights, and likewise returns -1 when the id or the kind does
   * not match.
   */
  public static int getHeight(final long objId) {
    FiveAdInterface ad = objIdMap.get(objId);
    if (ad == null) {
      Log.d(TAG, "getHeight called with no exisiting objId: " + objId);
    } else if (ad instanceof FiveAdInFeed) {
      return ((FiveAdInFeed)ad).getLogicalHeight();
    } else if (ad instanceof FiveAdW320H180) {
      return ((FiveAdW320H180)ad).getLogicalHeight();
    } else if (ad instanceof FiveAdCustomLayout) {
      return ((FiveAdCustomLayout)ad).getLogicalHeight();
    } else {
      Log.d(TAG, "getHeight called with no View instance. objId: " + objId);
    }
    return -1;
  }
}
