/*
 * Adapts an AdMob interstitial to MoPub's custom-event interstitial contract. loadInterstitial
 * stores the Activity and the MoPub listener and builds an AdListener that forwards AdMob events.
 * When the context is an Activity and server extras hold "id", it creates the InterstitialAd and
 * then, on the UI thread, attaches the listener and loads a request carrying any Location from
 * local extras. showInterstitial and onInvalidate reuse the stored activity and ad, so they depend
 * on loadInterstitial having run first.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Map;

public class AdMobInterstitialCustomEvent extends CustomEventInterstitial {
	private CustomEventInterstitialListener mInterstitialListener;
	private InterstitialAd mInterstitialAd;
	private Activity activity;
	private AdListener mAdListener;
	/**
	 * Set on the first leave-application event, so one instance reports at most one click to
	 * MoPub.
	 */
	private boolean mHasAlreadyRegisteredClick;

	/**
	 * Server-extras key holding the AdMob ad unit id; extrasAreValid requires it.
	 */
	public static final String AD_UNIT_ID_KEY = "id";
	public static final String LOCATION_KEY = "location";

	@Override
	protected void loadInterstitial(Context context, CustomEventInterstitialListener customEventInterstitialListener, final Map<String, Object> localExtras, Map<String, String> serverExtras) {
		Log.d("AdvManager", "AdMob Interstitial loading");
		activity = (Activity) context;
		mInterstitialListener = customEventInterstitialListener;
		mAdListener = new AdListener(){
			@Override
			public void onAdClosed() {
				super.onAdClosed();
				mInterstitialListener.onInterstitialDismissed();
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				// The AdMob errorCode is dropped, and each load failure reaches MoPub as NO_FILL.
				mInterstitialListener.onInterstitialFailed(MoPubErrorCode.NO_FILL);
			}

			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
				// the first time the user leaves the app counts as a click
				if (!mHasAlreadyRegisteredClick) {
					Log.d("AdvManager", "AdMob interstitial ad clicked.");
					mHasAlreadyRegisteredClick = true;
					mInterstitialListener.onInterstitialClicked();
				}
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				mInterstitialListener.onInterstitialLoaded();
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
				// Opening the interstitial is reported to MoPub as shown.
				mInterstitialListener.onInterstitialShown();				
			}

		};

		// A non-Activity context fails with a configuration error, and no ad object is created.
		if (!(context instanceof Activity)) {
			mInterstitialListener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
		} else if(extrasAreValid(serverExtras)) {
			String pubId = serverExtras.get(AD_UNIT_ID_KEY);
			mInterstitialAd = new InterstitialAd(context) ;
			mInterstitialAd.setAdUnitId(pubId);
			// Attaching the listener and loading are posted to the UI thread, with the listener
			// attached first so the load result is not missed.
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {					
					mInterstitialAd.setAdListener(mAdListener);
					// Location comes only from MoPub's local extras; unlike the banner adapter, no
					// device lookup is made.
					Location location = extractLocation(localExtras);
					AdRequest request;
					if(location != null) {
						request = new AdRequest.Builder().setLocation(location).build();
					}else {
						request = new AdRequest.Builder().build();
					}
					mInterstitialAd.loadAd(request);
				}
			});
		}else {
			mInterstitialListener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
		}
	}

	@Override
	protected void showInterstitial() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {					
				// show runs only when isLoaded is true; otherwise the call just logs and MoPub's
				// listener hears nothing.
				if (mInterstitialAd.isLoaded()) {
					mInterstitialAd.show();
                } else {
                	Log.d("MoPub", "Tried to show a Google AdMob interstitial ad before it finished loading. Please try again.");
                }
			}
		});
	}

	@Override
	protected void onInvalidate() {
		if (mInterstitialAd != null && activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Clearing the listener on the UI thread stops further callbacks into
					// mInterstitialListener, while the ad object itself is kept.
					mInterstitialAd.setAdListener(null);
				}
			});
		}
	}

	private Location extractLocation(Map<String, Object> extras) {
        Object maybeLocation = extras.get(LOCATION_KEY);
        Location location = null;
        if (maybeLocation instanceof Location) {
            location = (Location) maybeLocation;
        }
        return location;
    }
	
	/**
	 * Only the key's presence is checked, not its value.
	 */
	private boolean extrasAreValid(Map<String, String> serverExtras) {
		return serverExtras.containsKey(AD_UNIT_ID_KEY);
	}
}
