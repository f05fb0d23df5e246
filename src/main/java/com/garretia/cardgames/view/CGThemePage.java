package com.garretia.cardgames.view;

import android.graphics.Bitmap;

import com.garretia.cardgames.CGMainActivity;
import com.garretia.cardgames.R;
import com.garretia.cardgames.helper.CGHelperAlert;
import com.garretia.cardgames.helper.CGHelperBitmap;
import com.garretia.cardgames.helper.CGHelperBitmapTextureAtlasSource;
import com.garretia.cardgames.helper.CGHelperButton;
import com.garretia.cardgames.helper.CGHelperMenu;
import com.garretia.cardgames.helper.CGHelperPage;
import com.garretia.cardgames.manager.CGDownloadManager;
import com.garretia.cardgames.manager.CGFontManager;
import com.garretia.cardgames.manager.CGGraphicManager;
import com.garretia.cardgames.manager.CGMenuManager;
import com.garretia.cardgames.manager.CGParseManager;
import com.garretia.cardgames.manager.CGSoundManager;
import com.garretia.cardgames.manager.CGThemeManager;
import com.garretia.cardgames.texture.GameTexture;

import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegionFactory;
import org.andengine.util.adt.color.Color;

public class CGThemePage extends CGHelperPage implements CGHelperButton.IHelperButtonListener, CGHelperAlert.IHelperAlertListener, CGHelperBitmap.IHelperBitmapListener, CGDownloadManager.IDownloadManagerListener
{
	// ===========================================================
	// Constructors
	// ===========================================================
	
	public CGThemePage(int pIndex, String pTitle, String pCopyright)
	{
		super(pIndex, pTitle, pCopyright);
	}
	
	// ===========================================================
	// Methods
	// ===========================================================
	
	@Override
	public void populatePage()
	{		
		// Create objects
		createImage();
		// The button label reflects the theme status at the moment the page is populated.
		createDownloadButton();
		createTitleLabel();
		createCopyrightLabel();
	}
	
	private void createImage()
	{
		// Create sprite
		ITextureRegion textureRegion = CGGraphicManager.getInstance().getMenuPlaceholderTextureRegion();
		// Image and button split the page into left and right halves: on a 400x300 page the image
		// is centred at (128, 135) and the button at (272, 90).
		imageSprite = new Sprite(mWidth * 0.32f, mHeight * 0.45f, textureRegion, CGMainActivity.getMainActivity().getVertexBufferObjectManager());
		attachChild(imageSprite);
		
		// Set local texture
		ITextureRegion themePreviewRegion =	CGThemeManager.getInstance().getThemePreviewRegion(index);
		// With no local preview the download is asynchronous, and the placeholder stays until
		// onBitmapDownloadsCompleted swaps the region; a failed or cancelled download leaves the
		// placeholder.
		if(themePreviewRegion != null)
		{
			imageSprite.setTextureRegion(themePreviewRegion);
		}
		else
		{
			// Download theme preview
			CGHelperBitmap.downloadBitmap(CGMainActivity.getMainActivity(), CGThemeManager.getInstance().getThemeURL(index), this);
		}
	}
	
	private void createDownloadButton()
	{
		CGThemeManager.ThemeStatus themeStatus = CGThemeManager.getInstance().getThemeStatus(index);
		// Stays null for any status value without a case below.
		String statusText = null;
		switch(themeStatus)
		{
			case SELECT:
				statusText = CGMainActivity.getMainActivity().getString(R.string.helper_statusselect);
				break;
			case DOWNLOAD:
				statusText = CGMainActivity.getMainActivity().getString(R.string.helper_statusdownload);
				break;
			case ACTIVE:
				statusText = CGMainActivity.getMainActivity().getString(R.string.helper_statusactive);
				break;
		}
				
		// The same yellow region, text and white colour are passed for all three button states, so
		// the button does not change look when pressed.
		button = new CGHelperButton(mWidth * 0.68f, mHeight * 0.3f,
									CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.GAME, GameTexture.BUTTONYELLOW_ID),
									CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.GAME, GameTexture.BUTTONYELLOW_ID),
									CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.GAME, GameTexture.BUTTONYELLOW_ID),
									statusText, statusText, statusText,
									Color.WHITE, 
									Color.WHITE, 
									Color.WHITE,
									CGFontManager.getInstance().getFont(CGFontManager.FontWeight.REGULAR, CGFontManager.FontSize.SIZE_14), 
									CGHelperButton.ButtonType.LABEL,
									CGMenuManager.getParentScene(),  
									this);
		attachChild(button);						
	}

	// ===========================================================
	// CGHelperButton
	// ===========================================================

	@Override
	public boolean onHelperButtonTouch(CGHelperButton pButton, CGHelperButton.ButtonState pButtonState)
	{					
		boolean handled = false;
		
		// Touches are ignored while any helper alert is up or while this page, or one of its
		// ancestors, is hidden, so off-screen pages of the menu do not react.
		if(!CGHelperAlert.getIsHelperAlertDisplayed() && CGHelperMenu.getIsEntityVisibleRecusive(this))
		{
			if(pButton == button)
			{
				// The status is read again at touch time rather than taken from the label; ACTIVE
				// has no case, so handled stays false.
				CGThemeManager.ThemeStatus themeStatus = CGThemeManager.getInstance().getThemeStatus(index);
				switch(themeStatus)
				{
					case SELECT:
						CGSoundManager.getInstance().playSound(CGSoundManager.SoundType.CLICK);
						// The theme is already available, so selecting it needs no download.
						CGThemeManager.getInstance().setThemeSelectedID(index);
						handled = true;
						break;
					case DOWNLOAD:
						CGSoundManager.getInstance().playSound(CGSoundManager.SoundType.CLICK);
						if(CGParseManager.getInstance().getIsOnline())
						{
							// Kept in a field so onHelperAlertCancelClick can tell this alert
							// apart from others; the message is formatted with the theme's name
							// and the alert has only a cancel button.
							downloadAlert = new CGHelperAlert(
									String.format(CGMainActivity.getMainActivity().getString(R.string.helper_alert_messagedownloadtheme), CGThemeManager.getInstance().getThemeName(index)), 
									CGMainActivity.getMainActivity().getString(R.string.helper_alert_cancelbutton),
									null, 
									CGMenuManager.getParentScene(), 
									this);
							downloadAlert.show();
							
							// The download starts right after the alert is shown, and this page
							// receives the completion, failure and cancel callbacks.
							CGDownloadManager.downloadTheme(CGMainActivity.getMainActivity(), CGThemeManager.getInstance().getThemeID(index), this);
						}
						else
						{
							// Not stored in a field, so its cancel click matches no branch in
							// onHelperAlertCancelClick.
							CGHelperAlert helperAlert = new CGHelperAlert(
									CGMainActivity.getMainActivity().getString(R.string.helper_alert_messagenointernet), 
									CGMainActivity.getMainActivity().getString(R.string.helper_alert_closebutton), 
									null, 
									CGMenuManager.getParentScene(), 
									this);
							helperAlert.show();
						}
						handled = true;
						break;
				}
			}
		}
		
		return handled;
	}
	
	// ===========================================================
	// CGHelperAlert
	// ===========================================================

	@Override
	public void onHelperAlertButtonClick(CGHelperAlert pHelperAlert)
	{
		
	}

	@Override
	public void onHelperAlertCancelClick(CGHelperAlert pHelperAlert)
	{
		// Only the download alert's cancel aborts the download requests; its field is cleared
		// first.
		if(pHelperAlert == downloadAlert)
		{
			downloadAlert = null;
			CGDownloadManager.cancelRequests(CGMainActivity.getMainActivity());
		}
	}
	
	// ===========================================================
	// CGHelperBitmap
	// ===========================================================
	
	@Override
	public void onBitmapDownloadsCompleted(Bitmap pBitmap)
	{
		// The bitmap goes into a new 250x250 atlas with bilinear filtering, loaded to the GPU, and
		// its region is placed at the atlas origin.
		CGHelperBitmapTextureAtlasSource source = new CGHelperBitmapTextureAtlasSource(pBitmap);
		BitmapTextureAtlas texture = new BitmapTextureAtlas(CGMainActivity.getMainActivity().getTextureManager(), 250, 250, TextureOptions.BILINEAR);
		texture.load();
		ITextureRegion textureRegion = TextureRegionFactory.createFromSource(texture, source, 0, 0);
		// The region is applied only if the sprite still exists when the download finishes.
		if(imageSprite != null)
		{
			imageSprite.setTextureRegion(textureRegion);
		}
	}

	@Override
	public void onBitmapDownloadsFailed()
	{
		
	}

	@Override
	public void onBitmapDownloadsCancelled()
	{
		
	}
	
	// ===========================================================
	// CGDownloadManager
	// ===========================================================

	@Override
	public void onDownloadsCompleted()
	{
		// Hides the progress alert, then makes the newly downloaded theme the selected one.
		downloadAlert.hide();
		downloadAlert = null;
		
		CGThemeManager.getInstance().setThemeSelectedID(index);
	}

	@Override
	public void onDownloadsFailed()
	{
		// On failure the progress alert is replaced by an error alert with a close button, and the
		// selection is left unchanged.
		downloadAlert.hide();
		downloadAlert = null;

		CGHelperAlert helperAlert = new CGHelperAlert(
				CGMainActivity.getMainActivity().getString(R.string.helper_alert_messageerror), 
				CGMainActivity.getMainActivity().getString(R.string.helper_alert_closebutton), 
				null, 
				CGMenuManager.getParentScene(), 
				this);
		helperAlert.show();
	}

	/**
	 * Cancellation is started from onHelperAlertCancelClick, which has already cleared the alert,
	 * so nothing is left to do here.
	 */
	@Override
	public void onDownloadsCancelled()
	{
		
	}
}
