/*
 * Adapts a video ad from the OIS instream SDK to the host ad framework's interstitial lifecycle.
 * loadInterstitial inflates a layout, builds an instream controller on its video holder and
 * configures one preroll from the server's link. After that the SDK's callbacks drive the
 * listener: linearPreparedToPlay reports loaded, willShowAd reports shown, handleClickThru reports
 * a click, and proceedStart or didFailLoad end the ad. showInterstitial attaches the inflated view
 * to the activity's decor view and starts playback, and the tag set on that view is how removeView
 * finds it again. loadInterstitial must run first, since the other methods use the activity, view
 * and controller it stores.
 */
package com.mopub.mobileads;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.garretia.advmanager.R;
import com.peltevel.android.OIS;
import com.peltevel.android.controller.OISinstreamController;

import java.util.Map;

public class SmartClipInterstitialCustomEvent extends CustomEventInterstitial implements OISinstreamController.ResponseListener, OIS.TrackingListener {

    private CustomEventInterstitialListener customEventInterstitialListener;
	private OISinstreamController oiSinstreamController;
	private RelativeLayout view;
	private Activity parentActivity;
	private OIS ois;

	private static final String EXTRA_LABEL_TITLE = "adLabelTitle";
	private static final String EXTRA_LINK = "link";
	private static final String EXTRA_SKIP_BUTTON_TIME = "skipButtonTime";
	private boolean interstitialShown = false;

	@Override
	protected void loadInterstitial(Context context, CustomEventInterstitialListener customEventInterstitialListener,
            Map<String, Object> localExtras, Map<String, String> serverExtras) {
        
		Log.d("AdvManager","SmartClip Interstitial loading");
		
		// The cast assumes the caller passes an Activity; any other Context throws
		// ClassCastException here, before the listener is stored or told anything.
		parentActivity = (Activity) context;
        this.customEventInterstitialListener = customEventInterstitialListener;

        // Only the link key is required; without it the load fails at once with a configuration
        // error and no view or controller is created.
        if (extrasAreValid(serverExtras)) {
        	String link = serverExtras.get(EXTRA_LINK);

    		view =  (RelativeLayout) LayoutInflater.from(parentActivity).inflate(R.layout.sc_video_layout, null);
    		// This tag is the marker removeView compares against when clearing the decor view, so
    		// it must match the string used there.
    		view.setTag("SC_INTERSTITIAL");
    		
        	ois = new OIS(parentActivity);
        	oiSinstreamController = ois.instreamController((RelativeLayout) view.findViewById(R.id.videoHolder));
        	oiSinstreamController.setResponseListener(this); //Handle sdk responses
        	oiSinstreamController.setTrackingListener(this); //Handle sdk events

	        // Autostart is off so the preroll only loads here and waits for startLinearAd, which
	        // showInterstitial calls.
	        oiSinstreamController.config().setLinearAutostart(false);
	        oiSinstreamController.config().addPreroll(link);

	        oiSinstreamController.config().setSponsorEnabled(true);
	        if (serverExtras.containsKey(EXTRA_SKIP_BUTTON_TIME)) {
	        	try {
			        // A non-numeric value such as "abc" is swallowed by the empty catch, leaving
			        // the SDK's default close delay; "5" becomes setLinearCloseButtonDelay(5).
			        int skipButtonTime = Integer.parseInt(serverExtras.get(EXTRA_SKIP_BUTTON_TIME));
			        oiSinstreamController.config().setLinearCloseButtonDelay(skipButtonTime);
	        	} catch (Exception e) {}
		    }
	        
	        // A non-empty title shows a sponsor bar at the top left with no countdown; a missing
	        // or empty title shows a centred countdown at the top instead.
	        if (serverExtras.containsKey(EXTRA_LABEL_TITLE) && serverExtras.get(EXTRA_LABEL_TITLE).length() > 0) {
		        oiSinstreamController.config().setSponsorBarAlign("left");
		        oiSinstreamController.config().setSponsorBarPosition("top");
		        oiSinstreamController.config().setCountdownEnabled(false);
		        oiSinstreamController.config().setSponsorText(serverExtras.get(EXTRA_LABEL_TITLE));
	        } else {
		        oiSinstreamController.config().setCountdownEnabled(true);
		        oiSinstreamController.config().setCountdownBarPosition("top");
		        oiSinstreamController.config().setCountdownTextAlign("center");
	        }

	        oiSinstreamController.config().setClickThruAlertTitle("Pubblicità");
	        oiSinstreamController.config().setClickThruAlertMessage("Vuoi aprire il sito?");
	        oiSinstreamController.config().setClickThruAlertOpenButtonTitle("Apri");
	        oiSinstreamController.config().setClickThruAlertCancelButtonTitle("No");
	        oiSinstreamController.config().setclickThruAlertEnabled(true);
	        
			oiSinstreamController.config().setMaxPrerollAds(1);

			// inform the model of the video playback start (or preloading)
			oiSinstreamController.onBeforeContent();
        } else {
        	customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
        }
	}

	@Override
	protected void onInvalidate() {
		if (view != null) {
			// View changes are posted to the UI thread because Android only allows the view
			// hierarchy to be touched there.
			parentActivity.runOnUiThread(new Runnable() {
		     	public void run() {
		     		view.invalidate();
		     		view = null;
		     		removeView(parentActivity.getWindow().getDecorView());
	         }});
		}
	}

	@Override
	protected void showInterstitial() {
	    Log.d("AdvManager", "Showing SmartClip interstitial ad.");

    	parentActivity.runOnUiThread(new Runnable() {
	     	public void run() {
	     		// Removing any earlier tagged view first keeps a repeated show from stacking two
	     		// copies on the decor view.
	     		removeView(parentActivity.getWindow().getDecorView());

	     		((ViewGroup) parentActivity.getWindow().getDecorView()).addView(view);
		        oiSinstreamController.startLinearAd();
        }});
	}

	/*
	 OIS SDK CALLBACKS
	*/
	@Override
	public void willShowAd() {
		//Triggered when the SDK is ready to show the ad
		if(customEventInterstitialListener != null) {
        	customEventInterstitialListener.onInterstitialShown();
        }
	}

	@Override
	public void didFailLoad() {
		Log.d("AdvManager","SmartClip intestitial: did fail load (1)");
		if(customEventInterstitialListener != null) {
        	customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.NO_FILL);
        }
		parentActivity.runOnUiThread(new Runnable() {
	     	public void run() {
	     		removeView(parentActivity.getWindow().getDecorView());
	     }});
	}

	@Override
	public void showControls() {
		//Triggered when controls show on users' actions
	}

	@Override
	public void pauseContent(boolean proceedAfterBuffering) {
	}

	@Override
	public int[] updateDimensions(int requestedWidth, int requestedHeight) {
		// The ad is sized to the whole window, ignoring the requested size; before the decor view
		// is laid out both values are 0.
		int w = parentActivity.getWindow().getDecorView().getWidth();
		int h = parentActivity.getWindow().getDecorView().getHeight();
		return new int[] {w, h};
	}

	@Override
	public boolean handleClickThru(String landingpage) {
		customEventInterstitialListener.onInterstitialClicked();
		return false;
	}

	@Override
	public void proceedEnd() {
		// end of media.
	}

	@Override
	public void proceedStart() {
		// interstitialShown is set only by linearPreparedToPlay, so proceedStart after preparation
		// is treated as a dismissal and the view is removed, while proceedStart before it is
		// reported as no fill.
		if(interstitialShown) {
			parentActivity.runOnUiThread(new Runnable() {
		     	public void run() {
		     		removeView(parentActivity.getWindow().getDecorView());
		     }});
			if(customEventInterstitialListener != null) {
	        	customEventInterstitialListener.onInterstitialDismissed();
	        }
		} else {
			Log.d("AdvManager","SmartClip intestitial: did fail load (2)");
			customEventInterstitialListener.onInterstitialFailed(MoPubErrorCode.NETWORK_NO_FILL);
		}
	}

	@Override
	public void updateProgress(int position, int duration, int buffered) {
		// position and duration media sync.
	}

	@Override
	public void linearPreparedToPlay() {
		Log.d("AdvManager","SmartClip intestitial: interstitial loaded");
		interstitialShown = true;
		if(customEventInterstitialListener != null) {
			customEventInterstitialListener.onInterstitialLoaded();
		}
	}

	@Override
	public void hideControls() {
		//Triggered when controls hide on users' actions
	}

	@Override
	public void onEvent(String eventName) {
		//All OIS events (required for extended tracking)
	}

	@Override
	public void midrollIsActive(boolean isActive) {
		//Midrolls handling
	}

	private boolean extrasAreValid(Map<String, String> serverExtras) {
        return serverExtras.containsKey(EXTRA_LINK);
	}

	private void removeView(View parentView) {
		View view = null;
		// Scans every child of the decor view and keeps the last one carrying the tag, so one call
		// removes at most one view.
		for(int i=0; i<((ViewGroup) parentActivity.getWindow().getDecorView()).getChildCount(); i++) {
			View child = ((ViewGroup) parentActivity.getWindow().getDecorView()).getChildAt(i);
			if(child.getTag() == "SC_INTERSTITIAL") {
				view = child;
			}
		}
		if(view != null) {
			((ViewGroup) parentActivity.getWindow().getDecorView()).removeView(view);
		}
	}
}
