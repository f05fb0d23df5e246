/*
 * Adapts a Smart AdServer banner to MoPub's banner contract. loadBanner checks for an Activity
 * context and for the siteid, pageid and formatid server extras, parses them into a
 * BannerParameters, builds an SASBannerView with click and state listeners, and loads the ad. The
 * AdResponseHandler passes load success or failure to the MoPub listener, while clicks reach MoPub
 * through the view's OnClickListener. onInvalidate detaches the view that loadBanner created.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.garretia.advmanager.AdvManager;
import com.garretia.advmanager.model.BannerParameters;
import com.mopub.common.util.Views;
import com.smartadserver.android.library.SASBannerView;
import com.smartadserver.android.library.model.SASAdElement;
import com.smartadserver.android.library.ui.SASAdView;

import java.util.Map;

public class SmartAdBannerCustomEvent extends CustomEventBanner {
	private CustomEventBannerListener mBannerListener;
	private SASAdView.AdResponseHandler mAdListener;
	private SASBannerView mSmartAdView;
	private BannerParameters mBannerParameters;

	public static final String AD_UNIT_ID_KEY = "adUnitID";
	public static final String AD_WIDTH_KEY = "adWidth";
	public static final String AD_HEIGHT_KEY = "adHeight";
	public static final String LOCATION_KEY = "location";
	/**
	 * All three of these keys must be present before loading; siteid and formatid are parsed as
	 * ints.
	 */
	public static final String siteID =  "siteid";
	public static final String pageID =  "pageid";
	public static final String formatID =  "formatid";

	@Override
	protected void loadBanner(Context context, CustomEventBannerListener customEventBannerListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
		Log.d("AdvManager", "SmartAd Banner loading");
		mBannerListener = customEventBannerListener;

		mAdListener = new SASAdView.AdResponseHandler() {
			@Override
			public void adLoadingCompleted(SASAdElement adElement) {
				// Logs the ad's HTML, then hands MoPub the SASBannerView itself as the banner.
				Log.d("SMART_LOAD", adElement.getHtmlContents());
				mBannerListener.onBannerLoaded(mSmartAdView);
			}

			@Override
			public void adLoadingFailed(Exception e) {
				// Any loading exception becomes NO_FILL; String.valueOf turns a null message into
				// the text "null" for the log.
				mBannerListener.onBannerFailed(MoPubErrorCode.NO_FILL);
				Log.d("SMART_ERR", String.valueOf(e.getMessage()));
			}
		};

		// A non-Activity context fails with a configuration error, and no view is created.
		if (!(context instanceof Activity)) {
			mBannerListener.onBannerFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
		} else if(extrasAreValid(serverExtras)) {			
			// siteid and formatid must be decimal integers, or parseInt throws
			// NumberFormatException; pageid stays a string.
			Integer siteId = Integer.parseInt(serverExtras.get("siteid"));
			String pageId    = serverExtras.get("pageid");			
			Integer formatId = Integer.parseInt(serverExtras.get("formatid"));
			Log.d("AdvManager", "Format ID: "+formatId);
			// Phones and tablets both get the same SASBannerView here; the device type does not
			// change the view's setup.
			if(AdvManager.getInstance().getDeviceType()==AdvManager.DeviceType.DEVICE_PHONE) {
				mSmartAdView = new SASBannerView(context);
			}else if(AdvManager.getInstance().getDeviceType()==AdvManager.DeviceType.DEVICE_TABLET) {
				mSmartAdView = new SASBannerView(context);
			}
			// The parsed values are kept in BannerParameters and read back for the loadAd call.
			mBannerParameters = new BannerParameters(siteId,pageId,formatId);
			mSmartAdView.setClickable(true);
			// Taps on the view are routed to onBannerClicked, which is the only way clicks reach
			// MoPub from this adapter.
			mSmartAdView.setOnClickListener(new View.OnClickListener() {					
				@Override
				public void onClick(View v) {
					Log.d("SMARTAD", "Clicked");
					mBannerListener.onBannerClicked();
				}
			});

			mSmartAdView.addStateChangeListener(new SASAdView.OnStateChangeListener() {				
				@Override
				public void onStateChanged(SASAdView.StateChangeEvent event) {
					// State changes are only logged, and none of them reaches the MoPub
					// listener.
					switch (event.getType()) {
					case SASAdView.StateChangeEvent.VIEW_EXPANDED:
						Log.d("SMARTAD", "Expanded");
						break;
					case SASAdView.StateChangeEvent.VIEW_DEFAULT:
						Log.d("SMARTAD", "Default");
						break;
					case SASAdView.StateChangeEvent.VIEW_HIDDEN:
						Log.d("SMARTAD", "Hidden");
						break;
					default:
						break;
					}
				}
			});
			// The result arrives in mAdListener, which reports loaded or failed to MoPub; the
			// false and null arguments are passed to the SDK as they stand.
			mSmartAdView.loadAd(mBannerParameters.getSiteId(), mBannerParameters.getPageId(), mBannerParameters.getFormatId(), false, null, mAdListener);
		} else {
			mBannerListener.onBannerFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
			Log.d("AdvManager", "Smartad Extras not valid");
		}
	}

	@Override
	protected void onInvalidate() {
		Log.d("SMARTAD", "Invalidate");
		// Detaches the view from its parent. No listener is cleared here. mSmartAdView stays null
		// when load didn't pass its checks.
		if (mSmartAdView != null) {
			Views.removeFromParent(mSmartAdView);
			mSmartAdView.invalidate();
		}
	}

	/**
	 * Checks only that the keys are present; their values are first tested when loadBanner parses
	 * them.
	 */
	private boolean extrasAreValid(Map<String, String> serverExtras) {
		return (serverExtras.containsKey(siteID) && serverExtras.containsKey(pageID) && serverExtras.containsKey(formatID));
	}

}
