/*
 * Base game scene that shows the selected theme as a background sprite and follows theme changes.
 * initScene registers the scene as a theme listener and builds the sprite, which onThemeChange
 * later retextures before restarting the theme music. Pause and resume pause and play that music.
 * The back key opens one exit alert at a time, and its reference is cleared when either of its
 * buttons is clicked so that the next back press can open a new one.
 */
package com.garretia.cardgames.scene;

import com.garretia.cardgames.CGConstant;
import com.garretia.cardgames.CGMainActivity;
import com.garretia.cardgames.R;
import com.garretia.cardgames.helper.CGHelperAlert;
import com.garretia.cardgames.helper.CGHelperScene;
import com.garretia.cardgames.manager.CGGameManager;
import com.garretia.cardgames.manager.CGThemeManager;
import com.garretia.cardgames.view.CGCloseAlert;

import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;

public class CGGameScene extends CGHelperScene implements CGHelperAlert.IHelperAlertListener, CGThemeManager.IThemeManagerListener {
	/**
	 * Created in initScene; onThemeChange dereferences it, so initScene must run before any theme
	 * change arrives.
	 */
	protected Sprite themeBackground;
	
	/**
	 * Non-null while an exit alert is open; it is also the guard that stops repeated back presses
	 * from stacking alerts.
	 */
	protected CGCloseAlert helperAlert;
	
	public void initScene() {
		// Register listener
		CGThemeManager.getInstance().addListener(this);
		
		// Get theme region
		ITextureRegion textureRegion = CGThemeManager.getInstance().getThemeSelectedRegion();
		
		// Initialize background
		themeBackground = new Sprite(CGMainActivity.getMainActivity().getConstant().getCameraWidth() * 0.5f, CGMainActivity.getMainActivity().getConstant().getCameraHeight() * 0.5f, textureRegion, CGMainActivity.getMainActivity().getVertexBufferObjectManager());
		// Scaled by getCameraScaleMax, not by the getScale value the splash and loading logos use.
		themeBackground.setScale(CGMainActivity.getMainActivity().getConstant().getCameraScaleMax());
		themeBackground.setZIndex(CGConstant.BACKGROUND_ZINDEX);
		attachChild(themeBackground);
	}
	
	public void disposeScene() {
		
	}

	public void onPause() {
		CGThemeManager.getInstance().pauseThemeSelectedMusic();
	}

	public void onResume() {
		CGThemeManager.getInstance().playThemeSelectedMusic();
	}

	public void onStop() {
		
	}

	public void onBackKeyPressed() {
		// If alert has not been created yet, create it
		if(helperAlert == null) {
			// Create exit alert
			helperAlert = new CGCloseAlert(CGMainActivity.getMainActivity().getString(R.string.helper_alert_messageexit), CGMainActivity.getMainActivity().getString(R.string.helper_alert_exitbutton), CGMainActivity.getMainActivity().getString(R.string.helper_alert_continuebutton), CGGameManager.getParentScene(), this);
			helperAlert.show();
		}
	}

	public void onMenuKeyPressed() {
		
	}

	public void onThemeChange() {
		// Get new textureregion
		ITextureRegion textureRegion = CGThemeManager.getInstance().getThemeSelectedRegion();
		
		// Set new textureregion
		themeBackground.setTextureRegion(textureRegion);
		
		// Play new music
		CGThemeManager.getInstance().playThemeSelectedMusic();
	}
	
	@Override
	public void onHelperAlertCancelClick(CGHelperAlert pHelperAlert) {		
		// Check current alert
		if(pHelperAlert == helperAlert) {
			helperAlert = null;
		}
	}
	
	@Override
	public void onHelperAlertButtonClick(CGHelperAlert pHelperAlert) {
		// Check current alert
		if(pHelperAlert == helperAlert) {
			helperAlert = null;
		}
	}
}
