/*
 * Adapts a Smart AdServer interstitial to MoPub's interstitial contract. loadInterstitial checks
 * for an Activity context and for the siteid, pageid and formatid server extras, parses them into
 * BannerParameters, and creates an SASInterstitialView. On the UI thread it then calls
 * displayAndPrefetchAd with a handler that reports load success or failure to the MoPub listener.
 * onInvalidate detaches the view that loadInterstitial created.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.garretia.advmanager.model.BannerParameters;
import com.mopub.common.util.Views;
import com.smartadserver.android.library.SASInterstitialView;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.ui.SASAdView;

import java.util.Map;

public class SmartAdInterstitialCustomEvent extends CustomEventInterstitial {
	private CustomEventInterstitialListener mInterstitialListener;
	private SASInterstitialView mInterstitialAd;
	private Activity activity;
	private SASAdView.AdResponseHandler mAdListener;
	private boolean mHasAlreadyRegisteredClick;
	private BannerParameters bannerParameters;

	public static final String AD_UNIT_ID_KEY = "adUnitID";
	public static final String AD_WIDTH_KEY = "adWidth";
	public static final String AD_HEIGHT_KEY = "adHeight";
	public static final String LOCATION_KEY = "location";
	public static final String siteID =  "siteid";
	public static final String pageID =  "pageid";
	public static final String formatID =  "formatid";

	@Override
	protected void loadInterstitial(Context context, CustomEventInterstitialListener customEventInterstitialListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
		Log.d("AdvManager", "SmartAd Interstitial loading");
		activity = (Activity) context;
		mInterstitialListener = customEventInterstitialListener;
		mAdListener = new SASAdView.AdResponseHandler() {			
			@Override
			public void adLoadingFailed(Exception e) {
				// Load failures reach MoPub as NETWORK_NO_FILL, unlike the banner adapter's
				// NO_FILL; the exception itself is not passed on.
				mInterstitialListener.onInterstitialFailed(MoPubErrorCode.NETWORK_NO_FILL);			
			}			
			@Override
			public void adLoadingCompleted(SASAdElement adElement) {
				mInterstitialListener.onInterstitialLoaded();
				Log.d("SMARTAD_Interstitial", "Loaded");
			}
		};

		// A non-Activity context fails with a configuration error, and no view is created.
		if (!(context instanceof Activity)) {
			mInterstitialListener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
		} else if(extrasAreValid(serverExtras)) {
			// siteid and formatid must be decimal integers, or parseInt throws
			// NumberFormatException; pageid stays a string.
			Integer siteId = Integer.parseInt(serverExtras.get("siteid"));
			String pageId    = serverExtras.get("pageid");			
			Integer formatId = Integer.parseInt(serverExtras.get("formatid"));
			Log.d("SMARTAD_Interstitial",siteId+"/"+pageId+"/"+formatId);
			mInterstitialAd = new SASInterstitialView(context);
			bannerParameters = new BannerParameters(siteId,pageId,formatId);

			// displayAndPrefetchAd runs on the UI thread, and its true and "" arguments go to the
			// SDK as they stand; its outcome reaches MoPub through mAdListener.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Log.d("SMARTAD_Interstitial", "Load ad prefetching");
					mInterstitialAd.displayAndPrefetchAd(bannerParameters.getSiteId(), bannerParameters.getPageId() , bannerParameters.getFormatId(), true, "", mAdListener);
				}
			});

		}else {
			mInterstitialListener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
		}
	}

	@Override
	protected void showInterstitial() {

	}

	@Override
	protected void onInvalidate() {
		// Detaches the view from its parent. The response handler is not cleared. mInterstitialAd
		// stays null when load didn't pass its checks.
		if (mInterstitialAd != null) {
			Views.removeFromParent(mInterstitialAd);
			mInterstitialAd.invalidate();
		}
	}

	/**
	 * Checks only that the three keys are present; their values are first tested when
	 * loadInterstitial parses them.
	 */
	private boolean extrasAreValid(Map<String, String> serverExtras) {
		return (serverExtras.containsKey(siteID) && serverExtras.containsKey(pageID) && serverExtras.containsKey(formatID));
	}
}
