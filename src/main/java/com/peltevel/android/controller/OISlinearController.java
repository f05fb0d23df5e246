/*
 * Plays the current linear ad held by an OISmodel, either as a video in the model's ad view or as
 * an image shown in an HTML page in its image view. The constructor registers a listener on the
 * model, so start, stop, pause and resume run when the model calls them; only skip is public. Each
 * handler branches on the current ad's media type, and start, pause and resume do nothing for any
 * other type. The only state of its own is the video position saved on pause and sought back on
 * resume.
 */
package com.peltevel.android.controller;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;

import com.peltevel.android.model.OISmodel;
import com.peltevel.android.model.OISvpaidInterface;
import com.peltevel.android.utils.OIShttp;
import com.peltevel.android.view.OISlinearAdView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class OISlinearController {
	private OISmodel model;
	/**
	 * Written only by pauseLinear and read only by resumeLinear; it stays 0 until the first pause,
	 * so a resume without a pause seeks to the start.
	 */
	private int videoPositionOnPause = 0;

	/**********************************************************
	 * CONSTRUCT
	 **********************************************************/

	public OISlinearController(OISmodel model) {
		this.model = model;
		model.setLinearListener(new OISmodel.LinearListener() {
			public void onStartLinear() {
				startLinear();
			}
			public void onStopLinear() {
				stopLinear();
			}
			public void onPauseLinear(boolean keepScreen) {
				pauseLinear(keepScreen);
			}
			public void onResumeLinear() {
				resumeLinear();
			}
		});
	}

	/**********************************************************
	 * METHODS (called by listener)
	 **********************************************************/

	private void startLinear() {
		if (model.getCurrentAd().getMediaType() == "video") {
			model.getAdView().setResizeable(true);
			model.getAdView().setDimensions(model.getAdViewWidth(), model.getAdViewHeight(), 0, 0);
			model.getAdView().stopPlayback();
			model.getAdView().setVisibility(View.VISIBLE);
			model.getAdView().setMediaDimensions(model.getCurrentAd().getMediaWidth(), model.getCurrentAd().getMediaHeight());

			// Scalable with aspect kept gives ORIGINAL_SCALED, scalable without it gives
			// SCALED_NOASPECT, and not scalable gives ORIGINAL_UNSCALED.
			if (model.getCurrentAd().isMediaScalable()) {
				if (model.getCurrentAd().isMediaMaintainAspectRatio()) {
					model.getAdView().setScreenMode(OISlinearAdView.DisplayMode.ORIGINAL_SCALED);
				} else {
					model.getAdView().setScreenMode(OISlinearAdView.DisplayMode.SCALED_NOASPECT);
				}
			} else {
				model.getAdView().setScreenMode(OISlinearAdView.DisplayMode.ORIGINAL_UNSCALED);
			}

			model.getAdView().setVideoPath(model.getCurrentAd().getMediaFile());
			model.getAdView().setFocusable(false);
			model.getAdView().start();
			model.getBackgroundView().setVisibility(View.VISIBLE);
            model.getBackgroundView().setBackgroundColor(Color.parseColor(model.getConfig().getLinearBackgroundColor()));
		} else if (model.getCurrentAd().getMediaType() == "image") {
			String adViewModeOption;
			// The same three-way choice as the video branch, encoded as the string the page script
			// reads from scaleMode.
			if (model.getCurrentAd().isMediaScalable()) {
				if (model.getCurrentAd().isMediaMaintainAspectRatio()) adViewModeOption = "scale";
				else adViewModeOption = "noasp";
			} else {
				adViewModeOption = "original";
			}
			// The media URL goes through setPlaceholder and is then HTML-encoded so it can sit
			// inside the quoted src attribute.
			String imageCode = TextUtils.htmlEncode(OIShttp.setPlaceholder(model.getCurrentAd().getMediaFile()));
			// The scaler script is inlined and scaleAd runs both when the image loads and when the
			// body resizes.
			String htmlData = "<html><head><script type='text/javascript' language='javascript'> var scaleMode = \"" + adViewModeOption + "\"; " + OISimageScalerJS() + "</script></head><body onresize=\"scaleAd();\" style=\"margin: 0px; padding: 0px;\"><img src=\"" + imageCode + "\" id=\"ad\" onload=\"scaleAd();\"/></body></html>";
			model.getImageView().loadDataWithBaseURL("", htmlData, "text/html", "utf-8", null);

			model.prepareLinear();

			model.getImageView().setFocusable(false);
			model.getImageView().setVisibility(View.VISIBLE);
			
			// The ad's own duration wins only when it is positive and shorter than the configured
			// maximum: with a maximum of 10, a duration of 6 gives 6, while 0 or 15 gives 10.
			int imageTimeout = model.getConfig().getMaxLinearImageDuration();
			if (model.getCurrentAd().getDuration() > 0 && model.getCurrentAd().getDuration() < imageTimeout)
				imageTimeout = model.getCurrentAd().getDuration();
			model.initLinearImageTimer(imageTimeout);
			model.getLinearImageTimer().start();
		}
	}

	private String OISimageScalerJS() {
		// The script is read as a class resource next to OISvpaidInterface; on any failure an
		// empty string is returned and the page gets no scaler code.
		try (InputStream is = OISvpaidInterface.class.getResourceAsStream("OISimageScaler.js");
	        BufferedReader reader = new BufferedReader(new InputStreamReader(is))) {
			StringBuffer fileData = new StringBuffer();
	        String line = null;
	        while((line = reader.readLine()) != null){
	            fileData.append(line + "\n");
	        }
	        return fileData.toString();
    	} catch (Exception e) {
    		e.printStackTrace();
    		return "";
		}
	}

	private void stopLinear() {
		if (model.getCurrentAd().getMediaType() == "video") {
			model.getAdView().stopPlayback();
			model.getAdView().setVisibility(View.INVISIBLE);
		} else if (model.getCurrentAd().getMediaType() == "image") {
			model.getLinearImageTimer().cancel();
			model.getImageView().setVisibility(View.INVISIBLE);
		}

		// The close button listener is optional, so it is only told to hide the button when one is
		// set.
		if (model.getCloseButtonListener() != null)
			model.getCloseButtonListener().onHideLinearCloseButton();

		model.resetProgress();
	}

	private void pauseLinear(boolean keepScreen) {
		if (model.getCurrentAd().getMediaType() == "video") {
			model.getAdView().pause();
			// The position is read after pausing so resumeLinear can seek back to it.
			videoPositionOnPause = model.getAdView().getCurrentPosition();

			// Without keepScreen the view shrinks to 1x1 and stops resizing; resumeLinear restores
			// full size and resizing.
			if (!keepScreen) {
				model.getAdView().setDimensions(1, 1, 0, 0);
				model.getAdView().setResizeable(false);
			}
		} else if (model.getCurrentAd().getMediaType() == "image") {
			model.getLinearImageTimer().pause();
		}
	}

	private void resumeLinear() {
		if (model.getCurrentAd().getMediaType() == "video") {
			model.getAdView().seekTo(videoPositionOnPause);
			model.getAdView().start();

			model.getAdView().setResizeable(true);
			model.getAdView().setDimensions(model.getAdViewWidth(), model.getAdViewHeight(), 0, 0);
		} else if (model.getCurrentAd().getMediaType() == "image") {
			model.getLinearImageTimer().start();
		}
	}

	/**
	 * Skipping stops the ad in the same way as a stop from the model, including hiding the close
	 * button and resetting progress.
	 */
	public void skip() {
		stopLinear();
	}
}
