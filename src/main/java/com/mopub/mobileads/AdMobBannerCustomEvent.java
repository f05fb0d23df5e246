/*
 * Adapts an AdMob banner to MoPub's custom-event banner contract. loadBanner builds an AdListener
 * that forwards AdMob events to the MoPub banner listener. It then checks that the context is an
 * Activity and that server extras carry "id", sizes an AdView by the device type AdvManager
 * reports, and loads a request that includes the device location when one is available.
 * mBannerListener and mAdMobView are shared by loadBanner, the listener callbacks and
 * onInvalidate, so onInvalidate relies on loadBanner having stored the view.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.util.Log;

import com.garretia.advmanager.AdvManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.mopub.common.util.Views;
import com.mopub.helper.LocationHelper;

import java.util.Map;

class AdMobBannerCustomEvent extends CustomEventBanner {
	private CustomEventBannerListener mBannerListener;
	private AdListener mAdListener;
	private AdView mAdMobView;

	public static final String AD_UNIT_ID_KEY = "adUnitID";
	public static final String AD_WIDTH_KEY = "adWidth";
	public static final String AD_HEIGHT_KEY = "adHeight";
	public static final String LOCATION_KEY = "location";
	/**
	 * Server-extras key whose value becomes the AdView's ad unit id; it is the only key
	 * extrasAreValid requires.
	 */
	public static final String ID =  "id";

	@Override
	protected void loadBanner(Context context, CustomEventBannerListener customEventBannerListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
		Log.d("AdvManager", "AdMob Banner loading");
		mBannerListener = customEventBannerListener;
		// The callbacks read mBannerListener and mAdMobView when they fire, so onAdLoaded hands
		// MoPub the view assigned further down.
		mAdListener = new AdListener(){
			@Override
			public void onAdClosed() {
				super.onAdClosed();
				mBannerListener.onBannerCollapsed();
				
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
				// The AdMob errorCode is dropped, and each load failure reaches MoPub as NO_FILL.
				mBannerListener.onBannerFailed(MoPubErrorCode.NO_FILL);
			}

			@Override
			public void onAdLeftApplication() {
				super.onAdLeftApplication();
				mBannerListener.onLeaveApplication();				
			}

			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				// MoPub receives the AdView itself as the banner to place in its layout.
				mBannerListener.onBannerLoaded(mAdMobView);				
			}

			@Override
			public void onAdOpened() {
				super.onAdOpened();
				// AdMob's open event is what this adapter reports to MoPub as a banner click.
				mBannerListener.onBannerClicked();
			}

		};

		// A non-Activity context fails at once with a configuration error, and no view is created.
		if (!(context instanceof Activity)) {
			mBannerListener.onBannerFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
		} else if(extrasAreValid(serverExtras)) {
			String pubId = serverExtras.get(ID);
			
			// Phones get AdSize.BANNER and tablets get AdSize.LEADERBOARD.
			if(AdvManager.getInstance().getDeviceType() == AdvManager.DeviceType.DEVICE_PHONE) {
				mAdMobView = new AdView(context);
				mAdMobView.setAdUnitId(pubId);
				mAdMobView.setAdSize(AdSize.BANNER);
			} else if(AdvManager.getInstance().getDeviceType() == AdvManager.DeviceType.DEVICE_TABLET){
				mAdMobView = new AdView(context);
				mAdMobView.setAdUnitId(pubId);
				mAdMobView.setAdSize(AdSize.LEADERBOARD);
			}			

			// The listener is attached before loadAd so the load result reaches MoPub.
			mAdMobView.setAdListener(mAdListener);
			LocationHelper locationHelper = new LocationHelper(context);
			Location loc = null;
			// The location is read only when the helper says it can get one; otherwise loc stays
			// null and the request is built without a location.
			if(locationHelper.canGetLocation()) {
				loc= locationHelper.getLocation();
			}
			//check if has any location
			AdRequest request;
			if(loc!=null) {
				Log.d("AdvManager", loc.toString());
				request = new AdRequest.Builder().setLocation(loc).build();
			} else {
				request = new AdRequest.Builder().build();
			}
			mAdMobView.loadAd(request);
		} else {
			mBannerListener.onBannerFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
			Log.d("AdvManager", "AdMob Extras not valid");
		}
	}

	@Override
	protected void onInvalidate() {
		// The listener is cleared first so no callback reaches the MoPub listener after
		// invalidation. Only then is the view detached and destroyed. mAdMobView stays null
		// when load didn't pass its checks.
		if (mAdMobView != null) {
			mAdMobView.setAdListener(null);
			Views.removeFromParent(mAdMobView);
			mAdMobView.destroy();
		}
	}
	
	/**
	 * Returns the "location" entry only when it is an android Location; a missing key or any other
	 * type gives null.
	 */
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
		return serverExtras.containsKey(ID);
	}

}
