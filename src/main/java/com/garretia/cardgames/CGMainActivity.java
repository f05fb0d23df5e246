/*
 * Abstract AndEngine game activity for the card games. It exposes the running instance through the
 * static mainActivity field, lazily caches one Google Analytics tracker per name, logs each
 * lifecycle callback, and declares banner and web view hooks for subclasses. The static
 * keep-screen-on helpers dereference mainActivity directly, so they throw NullPointerException
 * while it is still null.
 */
package com.garretia.cardgames;

import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.garretia.advmanager.model.Slot;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

import org.andengine.ui.activity.BaseGameActivity;

public abstract class CGMainActivity extends BaseGameActivity
{
  // ****************************************************************************
  // Properties
  // ****************************************************************************
  protected static CGMainActivity mainActivity = null;

  // ****************************************************************************
  // Google Analytics
  // ****************************************************************************
  public enum TrackerName
  {
    APP_TRACKER,
    GLOBAL_TRACKER,
    ECOMMERCE_TRACKER,
  }

  /**
   * One tracker per TrackerName, created on the first request and reused after that.
   */
  private HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

  /**
   * Synchronized so that two threads asking for the same missing tracker cannot both create one.
   * ECOMMERCE_TRACKER, and any name not matched above, takes the final branch.
   */
  synchronized public Tracker getTracker(TrackerName trackerId)
  {
    if (!this.mTrackers.containsKey(trackerId))
    {
      GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);

      Tracker trackerRes = null;

      if (trackerId == TrackerName.APP_TRACKER)
      {
        trackerRes = analytics.newTracker("UA-XXXXXXXX-X");
      }
      else if (trackerId == TrackerName.GLOBAL_TRACKER)
      {
        trackerRes = analytics.newTracker("UA-XXXXXXXX-X");
      }
      else
      {
        trackerRes = analytics.newTracker("UA-XXXXXXXX-X");
      }
      this.mTrackers.put(trackerId, trackerRes);
    }
    return this.mTrackers.get(trackerId);
  }

  @Override
  public void onStart()
  {
    Log.d(CGConstant.DEBUG_TAG, "CGMainActivity:onStart");
    super.onStart();
  }

  @Override
  public void onResume()
  {
    Log.d(CGConstant.DEBUG_TAG, "CGMainActivity:onResume");
    super.onResume();
  }

  @Override
  public void onPause()
  {
    Log.d(CGConstant.DEBUG_TAG, "CGMainActivity:onPause");

    super.onPause();
  }

  @Override
  protected void onStop()
  {
    Log.d(CGConstant.DEBUG_TAG, "CGMainActivity:onStop");

    super.onStop();
  }

  @Override
  public void onDestroy()
  {
    Log.d(CGConstant.DEBUG_TAG, "CGMainActivity:onDestroy");

    super.onDestroy();
  }

  @Override
  protected void onCreate(Bundle pSavedInstanceState)
  {
    Log.d(CGConstant.DEBUG_TAG, "CGMainActivity:onCreate");

    super.onCreate(pSavedInstanceState);
  }

  abstract public CGConstant getConstant();

  abstract public void setMainActivity(final CGMainActivity activity);

  public static CGMainActivity getMainActivity()
  {
    return CGMainActivity.mainActivity;
  }

  public static void addFlagKeepScreenOn()
  {
    // Window flags are changed on the UI thread through runOnUiThread, so these helpers can be
    // called from the game thread.
    CGMainActivity.mainActivity.runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        CGMainActivity.mainActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      }
    });
  }

  public static void clearFlagKeepScreenOn()
  {
    CGMainActivity.mainActivity.runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        CGMainActivity.mainActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
      }
    });
  }


  /**
   * Hooks that subclasses implement to show a banner for a given slot type, hide it, and show or
   * hide a web view.
   */
  public abstract void displayBanner(Slot.SlotType slotType);
  public abstract void hideBanner();

  public abstract void displayWebViewWithURL(String url);
  public abstract void hideWebView();



}
