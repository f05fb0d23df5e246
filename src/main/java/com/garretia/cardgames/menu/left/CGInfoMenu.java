/*
 * Builds the info panel of the left menu, an entity that attaches itself to its parent at
 * construction and holds button fields laid out by createButtons in two rows, sized relative to
 * the panel's own width and height. The constructor does not create the buttons, so they stay null
 * until createButtons runs, and destroy skips any that are still null. createButtons builds the
 * guide, rules, tips, mail and rate buttons, all reporting touches back to this panel, where
 * onHelperButtonTouch returns false. Two static helpers report device details:
 * getHandsetInformation joins build properties and the screen density into one text block.
 */
package com.garretia.cardgames.menu.left;

import android.content.Context;
import android.os.Build;

import com.garretia.cardgames.CGConstant;
import com.garretia.cardgames.CGMainActivity;
import com.garretia.cardgames.R;
import com.garretia.cardgames.helper.CGHelperButton;
import com.garretia.cardgames.manager.CGFontManager;
import com.garretia.cardgames.manager.CGGraphicManager;
import com.garretia.cardgames.manager.CGMenuManager;
import com.garretia.cardgames.texture.MenuLeftTexture;

import org.andengine.entity.Entity;

public class CGInfoMenu extends Entity implements CGHelperButton.IHelperButtonListener {
	
	////////////////////////////////////////////////////////////////////////////
	// DATA MEMBERS
	////////////////////////////////////////////////////////////////////////////

	protected CGHelperButton guideButton;
	protected CGHelperButton rulesButton;
	protected CGHelperButton tipsButton;	
	protected CGHelperButton gamesButton;
	protected CGHelperButton mailButton;
	protected CGHelperButton rateButton;
	
	////////////////////////////////////////////////////////////////////////////
	// CONSTRUCTOR
	////////////////////////////////////////////////////////////////////////////
	
	protected CGInfoMenu(Entity parent, float pX, float pY, float pWidth, float pHeight) {
		// The size goes to Entity, so the mWidth and mHeight that createButtons reads are this
		// panel's dimensions.
		super(pX, pY, pWidth, pHeight);
		
		// The panel attaches itself to the parent, so the caller must not attach it again.
		parent.attachChild(this);
	}
	
	/**
	 * Returns one "Label: value" line per property, for example "Bootloader: x\nBrand:
	 * y\n...Version incremental: z\n". Only the first line lacks a leading newline, and the text
	 * ends with a newline. The context is used only to read the display density.
	 */
	public static String getHandsetInformation(Context context) {
		String bootloader = "Bootloader: " + Build.BOOTLOADER;
		String brand = "\nBrand: " + Build.BRAND;
		String device = "\nDevice: " + Build.DEVICE;
		String manufacturer = "\nManufacturer: " + Build.MANUFACTURER;
		String model = "\nModel: " + Build.MODEL;
		// Density is the float scale factor from DisplayMetrics, so it prints with Java float
		// formatting, e.g. "2.0" rather than "2".
		String density = "\nScreen Density: " + CGInfoMenu.getDeviceDensity(context);
		String versionSdkInt = "\nVersion SDK int: " + Build.VERSION.SDK_INT;		
		String versionCodename = "\nVersion codename: " + Build.VERSION.CODENAME;
		String versionIncremental = "\nVersion incremental: " + Build.VERSION.INCREMENTAL;
		
		return (bootloader + brand + device + manufacturer + model + density + versionSdkInt + versionCodename + versionIncremental + "\n");
	}
	
	/**
	 * Returns DisplayMetrics.density from the given context's resources, so the context must not
	 * be null.
	 */
	public static float getDeviceDensity(Context context) {
		return (context.getResources().getDisplayMetrics().density);
	}
	
	////////////////////////////////////////////////////////////////////////////
	// DESTROY
	////////////////////////////////////////////////////////////////////////////
	
	public void destroy() {
		// Each button is destroyed and its field cleared. The null checks let destroy run before
		// createButtons, or run a second time, without failing.
		if (guideButton != null) {
			guideButton.destroy();
			guideButton = null;
		}
		
		if (rulesButton != null) {
			rulesButton.destroy();
			rulesButton = null;
		}
		
		if (tipsButton != null) {
			tipsButton.destroy();
			tipsButton = null;
		}
		
		if (gamesButton != null) {
			gamesButton.destroy();
			gamesButton = null;
		}
		
		if (mailButton != null) {
			mailButton.destroy();
			mailButton = null;
		}
		
		if (rateButton != null) {
			rateButton.destroy();
			rateButton = null;
		}
		
		// Detaching and disposing are posted to the engine's update thread instead of running on
		// the caller's thread, after the buttons above have been destroyed.
		CGMainActivity.getMainActivity().getEngine().runOnUpdateThread(new Runnable() {
			
			@Override
			public void run() {
				detachChildren();
				detachSelf();
				dispose();
			}
		});
	}
	
	////////////////////////////////////////////////////////////////////////////
	// CREATION
	////////////////////////////////////////////////////////////////////////////
	
	protected void createButtons() {
		// Top row at 70% of the height, with x at 20%, 50% and 80% of the width; for example, a
		// 400×300 panel puts this button at (80, 210). The three texture regions and the three
		// strings are identical for this button.
		guideButton = new CGHelperButton(mWidth * 0.2f,
				mHeight * 0.7f,
				CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_LEFT, MenuLeftTexture.GUIDEBUTTONNORMAL_2X_ID),
				CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_LEFT, MenuLeftTexture.GUIDEBUTTONNORMAL_2X_ID),
				CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_LEFT, MenuLeftTexture.GUIDEBUTTONNORMAL_2X_ID),
				CGMainActivity.getMainActivity().getString(R.string.menuleft_info_guidebutton),
				CGMainActivity.getMainActivity().getString(R.string.menuleft_info_guidebutton),
				CGMainActivity.getMainActivity().getString(R.string.menuleft_info_guidebutton),
				CGConstant.COLOR_BLACK,
				CGConstant.COLOR_BLACK,
				CGConstant.COLOR_LIGHTGRAY,
				CGFontManager.getInstance().getFont(CGFontManager.FontWeight.LIGHT, CGFontManager.FontSize.SIZE_12),
				CGHelperButton.ButtonType.IMAGE_LABEL_BIG,
				CGMenuManager.getParentScene(),
				this);
		attachChild(guideButton);
	
		rulesButton = new CGHelperButton(mWidth * 0.5f,
				mHeight * 0.7f,
				CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_LEFT, MenuLeftTexture.RULESBUTTONNORMAL_2X_ID),
				CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_LEFT, MenuLeftTexture.RULESBUTTONNORMAL_2X_ID),
				CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_LEFT, MenuLeftTexture.RULESBUTTONNORMAL_2X_ID),
				CGMainActivity.getMainActivity().getString(R.string.menuleft_info_rulesbutton),
				CGMainActivity.getMainActivity().getString(R.string.menuleft_info_rulesbutton),
				CGMainActivity.getMainActivity().getString(R.string.menuleft_info_rulesbutton),
				CGConstant.COLOR_BLACK,
				CGConstant.COLOR_BLACK,
				CGConstant.COLOR_LIGHTGRAY,
				CGFontManager.getInstance().getFont(CGFontManager.FontWeight.LIGHT, CGFontManager.FontSize.SIZE_12),
				CGHelperButton.ButtonType.IMAGE_LABEL_BIG,
				CGMenuManager.getParentScene(),
				this);
		attachChild(rulesButton);

		// Rightmost button of the top row. It is the only one whose third texture region differs,
		// using TIPSBUTTONDISABLED_2X_ID.
		tipsButton = new CGHelperButton(mWidth * 0.8f,
				mHeight * 0.7f,
				CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_LEFT, MenuLeftTexture.TIPSBUTTONNORMAL_2X_ID),
				CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_LEFT, MenuLeftTexture.TIPSBUTTONNORMAL_2X_ID),
				CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_LEFT, MenuLeftTexture.TIPSBUTTONDISABLED_2X_ID),
				CGMainActivity.getMainActivity().getString(R.string.menuleft_info_tipsbutton),
				CGMainActivity.getMainActivity().getString(R.string.menuleft_info_tipsbutton),
				CGMainActivity.getMainActivity().getString(R.string.menuleft_info_tipsbutton),
				CGConstant.COLOR_BLACK,
				CGConstant.COLOR_BLACK,
				CGConstant.COLOR_LIGHTGRAY,
				CGFontManager.getInstance().getFont(CGFontManager.FontWeight.LIGHT, CGFontManager.FontSize.SIZE_12),
				CGHelperButton.ButtonType.IMAGE_LABEL_BIG,
				CGMenuManager.getParentScene(),
				this);
		attachChild(tipsButton);

		// Bottom row at 30% of the height, centred horizontally. This is the only button whose
		// third colour is COLOR_DARKGRAY instead of COLOR_LIGHTGRAY.
		mailButton = new CGHelperButton(mWidth * 0.5f,
				mHeight * 0.3f,
				CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_LEFT, MenuLeftTexture.MAILBUTTONNORMAL_2X_ID),
				CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_LEFT, MenuLeftTexture.MAILBUTTONNORMAL_2X_ID),
				CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_LEFT, MenuLeftTexture.MAILBUTTONNORMAL_2X_ID),
				CGMainActivity.getMainActivity().getString(R.string.menuleft_info_mailbutton),
				CGMainActivity.getMainActivity().getString(R.string.menuleft_info_mailbutton),
				CGMainActivity.getMainActivity().getString(R.string.menuleft_info_mailbutton),
				CGConstant.COLOR_BLACK,
				CGConstant.COLOR_BLACK,
				CGConstant.COLOR_DARKGRAY,
				CGFontManager.getInstance().getFont(CGFontManager.FontWeight.LIGHT, CGFontManager.FontSize.SIZE_12),
				CGHelperButton.ButtonType.IMAGE_LABEL_BIG,
				CGMenuManager.getParentScene(),
				this);
		attachChild(mailButton);

		// The rate button always uses the Samsung Apps label
		String rateString = CGMainActivity.getMainActivity().getString(R.string.menuleft_info_rateusbutton_samsung_apps);
		
		// Placed at 80% of the width in the bottom row, beside the mail button, with rateString
		// reused for all three labels.
		rateButton = new CGHelperButton(mWidth * 0.8f,
				mHeight * 0.3f,
				CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_LEFT, MenuLeftTexture.RATEBUTTONNORMAL_2X_ID),
				CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_LEFT, MenuLeftTexture.RATEBUTTONNORMAL_2X_ID),
				CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_LEFT, MenuLeftTexture.RATEBUTTONNORMAL_2X_ID),
				rateString,
				rateString,
				rateString,
				CGConstant.COLOR_BLACK,
				CGConstant.COLOR_BLACK,
				CGConstant.COLOR_LIGHTGRAY,
				CGFontManager.getInstance().getFont(CGFontManager.FontWeight.LIGHT, CGFontManager.FontSize.SIZE_12),
				CGHelperButton.ButtonType.IMAGE_LABEL_BIG,
				CGMenuManager.getParentScene(),
				this);
		attachChild(rateButton);
	}
	
	////////////////////////////////////////////////////////////////////////////
	// UPDATE
	////////////////////////////////////////////////////////////////////////////
	
	@Override
	public boolean onHelperButtonTouch(CGHelperButton button, CGHelperButton.ButtonState state) {
		// No button triggers an action here: every touch returns false, whatever the button or
		// state.
		return false;
	}

}
