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
import com.garretia.cardgames.manager.CGDeckManager;
import com.garretia.cardgames.manager.CGDownloadManager;
import com.garretia.cardgames.manager.CGFontManager;
import com.garretia.cardgames.manager.CGGraphicManager;
import com.garretia.cardgames.manager.CGMenuManager;
import com.garretia.cardgames.manager.CGParseManager;
import com.garretia.cardgames.manager.CGSoundManager;
import com.garretia.cardgames.texture.GameTexture;

import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegionFactory;
import org.andengine.util.adt.color.Color;

/**
 * This class represents a menu page that shows a deck with its preview image and a button to select, download 
 * or show the status of the deck.
 * 
 * @see com.garretia.cardgames.helper.CGHelperPage
 * @see com.garretia.cardgames.helper.CGHelperButton.IHelperButtonListener
 * @see com.garretia.cardgames.helper.CGHelperAlert.IHelperAlertListener
 * @see com.garretia.cardgames.helper.CGHelperBitmap.IHelperBitmapListener
 * @see com.garretia.cardgames.manager.CGDownloadManager.IDownloadManagerListener
 */
public class CGDeckPage extends CGHelperPage implements CGHelperButton.IHelperButtonListener, CGHelperAlert.IHelperAlertListener, CGHelperBitmap.IHelperBitmapListener, CGDownloadManager.IDownloadManagerListener {
	
	/**
	 * The constructor of CGDeckPage class. It initializes the deck page by calling the super constructor.
	 * 
	 * @param index - The page position (0,1,2...) that is used for position the page on the scene
	 * @param title - The text that represents the title of the page which is translated
	 * @param copyright - The copyright text of the page (not translated)
	 * 
	 * @see com.garretia.cardgames.helper.CGHelperPage
	 */
	public CGDeckPage(int index, String title, String copyright) {
		super(index, title, copyright);
	}
	
	/* ****************************** METHODS FROM CGHELPERPAGE ****************************** */
	@Override
	public void populatePage() {
		/* ****************************** IMAGE SPRITE ****************************** */
		createImage();
		/* ****************************** END - IMAGE SPRITE ****************************** */
		
		/** ****************************** DOWNLOAD GAME BUTTON ****************************** */
		createDownloadButton();
		/** ****************************** END - DOWNLOAD GAME BUTTON ****************************** */
		
		/** ****************************** TITLE TEXT LABEL ******************************* */
		createTitleLabel();
		/** ****************************** END - TITLE TEXT LABEL ****************************** */
		
		/** ****************************** COPYRIGHT TEXT LABEL ******************************* */
		createCopyrightLabel();
		/** ****************************** END - COPYRIGHT TEXT LABEL ****************************** */
	}
	/* ****************************** END - METHODS FROM CGHELPERPAGE ****************************** */
	
	/** ****************************** CREATE IMAGE SPRITE ******************************* */
	/**
	 * The method that initialize and add to the entity the image of the page.
	 */
	private void createImage() {
		/* get the menu placeholder texture region */
		ITextureRegion textureRegion = CGGraphicManager.getInstance().getMenuPlaceholderTextureRegion();
		
		/* create the image sprite and attach it to the page */
		imageSprite = new Sprite(mWidth * 0.32f, mHeight * 0.45f, textureRegion, CGMainActivity.getMainActivity().getVertexBufferObjectManager());
		// The placeholder is shown until a preview region is available.
		attachChild(imageSprite);
		
		/* get deck image */
		textureRegion = CGDeckManager.getInstance().getDeckPreviewRegion(index);
		// A cached preview region is used at once. Otherwise the image is downloaded, and
		// onBitmapDownloadsCompleted swaps it in.
		if(textureRegion != null) {
			/* set deck image */
			imageSprite.setTextureRegion(textureRegion);
		}
		else {
			/* download the bitmap related to the deck */
			CGHelperBitmap.downloadBitmap(CGMainActivity.getMainActivity(), CGDeckManager.getInstance().getDeckURL(index), this);
		}
	}
	/** ****************************** END - CREATE IMAGE SPRITE ****************************** */
	/* ****************************** DOWNLOAD GAME BUTTON ****************************** */
	/**
	 * The method that initialize and add to the entity the button showing the status of the deck.
	 */
	private void createDownloadButton() {
		CGDeckManager.DeckStatus deckStatus = CGDeckManager.getInstance().getDeckStatus(index);
		// Stays null for any status outside the three cases, and the button is then built with
		// that null label.
		String statusText = null;
		switch (deckStatus) {
		case SELECT:
			/* set the button text to select*/
			statusText = CGMainActivity.getMainActivity().getString(R.string.helper_statusselect);
			break;
		case DOWNLOAD:
			/* set the button text to download */
			statusText = CGMainActivity.getMainActivity().getString(R.string.helper_statusdownload);
			break;
		case ACTIVE:
			/* set the button text to active */
			statusText = CGMainActivity.getMainActivity().getString(R.string.helper_statusactive);
			break;
		default:
			break;
		}
		
		/* create the menu button - the button must be children of the scene */
		button = new CGHelperButton(mWidth * 0.68f, mHeight * 0.30f, CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.GAME, GameTexture.BUTTONYELLOW_ID), CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.GAME, GameTexture.BUTTONYELLOW_ID), CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.GAME, GameTexture.BUTTONYELLOW_ID), statusText, statusText, statusText, Color.WHITE, Color.WHITE, Color.WHITE, CGFontManager.getInstance().getFont(CGFontManager.FontWeight.REGULAR, CGFontManager.FontSize.SIZE_14), CGHelperButton.ButtonType.LABEL, CGMenuManager.getParentScene(), this);
		// The button is attached to the page so it moves with it. The menu's parent scene is only
		// passed to the constructor.
		attachChild(button);
	}
	/* ****************************** END - DOWNLOAD GAME BUTTON ****************************** */
	 
	/* ****************************** EVENTS FROM CGHELPERBUTTON ****************************** */
	@Override
	public boolean onHelperButtonTouch(CGHelperButton button, CGHelperButton.ButtonState state) {
		// The touch is consumed only for SELECT and DOWNLOAD. ACTIVE, touches while an alert is
		// shown, and touches while the page is hidden all pass through.
		boolean consumed = false;
		
		/* check if no alert is currently diplayed */
		if(CGHelperAlert.getIsHelperAlertDisplayed() == false && CGHelperMenu.getIsEntityVisibleRecusive(this)) {
			if(button == this.button) {
				/* get the status of the deck */
				CGDeckManager.DeckStatus deckStatus = CGDeckManager.getInstance().getDeckStatus(index);
				switch (deckStatus) {
				case SELECT:
					/* play the generic click sound */
					CGSoundManager.getInstance().playSound(CGSoundManager.SoundType.CLICK);
					
					/* set the selected deck ID */
					CGDeckManager.getInstance().setDeckSelectedID(index);
					
					/* the event is consumed */
					consumed = true;
					break;
				case DOWNLOAD:
					/* play the generic click sound */
					CGSoundManager.getInstance().playSound(CGSoundManager.SoundType.CLICK);
					
					/* check if phone/tablet is connected to the internet */
					if(CGParseManager.getInstance().getIsOnline()) {
						/* show the download alert */
						downloadAlert = new CGHelperAlert(String.format(CGMainActivity.getMainActivity().getString(R.string.helper_alert_messagedownloaddeck), CGDeckManager.getInstance().getDeckName(index)), CGMainActivity.getMainActivity().getString(R.string.helper_alert_cancelbutton), null, CGMenuManager.getParentScene(), this);
						// The alert is stored in downloadAlert before the download starts. This
						// lets completion, failure or cancel find it and close it.
						downloadAlert.show();
						
						/* download the deck content */
						CGDownloadManager.downloadDeck(CGMainActivity.getMainActivity(), CGDeckManager.getInstance().getDeckID(index), this);
					}
					else {
						/* the app is not connected to the internet - show a close alert */
						CGHelperAlert helperAlert = new CGHelperAlert(CGMainActivity.getMainActivity().getString(R.string.helper_alert_messagenointernet), CGMainActivity.getMainActivity().getString(R.string.helper_alert_closebutton), null, CGMenuManager.getParentScene(), this);
						// This alert is not stored, so cancelling it does nothing in
						// onHelperAlertCancelClick.
						helperAlert.show();
					}
					
					/* the event is consumed */
					consumed = true;
					break;
				case ACTIVE:
					/* pass - the active deck is already selected */
					break;
				}
			}
		}
		
		return consumed;
	}
	/* ****************************** END - EVENTS FROM CGHELPERBUTTON ****************************** */
	
	/* ****************************** EVENTS FROM IHELPERAALERTLISTENER ****************************** */
	@Override
	public void onHelperAlertButtonClick(CGHelperAlert alert) {
		/* pass - it is not used */
	}
	
	@Override
	public void onHelperAlertCancelClick(CGHelperAlert alert) {
		// Only the download alert cancels requests. The offline and error alerts share this
		// listener and are ignored here.
		if(alert == downloadAlert) {
			/* cancel the download */
			downloadAlert = null;
			CGDownloadManager.cancelRequests(CGMainActivity.getMainActivity());
		}
	}
	/* ****************************** END - EVENTS IHELPERAALERTLISTENER ****************************** */
	
	/* ****************************** EVENTS FROM IHELPERBITMAPLISTENER ****************************** */
	@Override
	public void onBitmapDownloadsCompleted(Bitmap bitmap) {
		/* create the bitmap source */
		CGHelperBitmapTextureAtlasSource bitmapTextureAtlasSource = new CGHelperBitmapTextureAtlasSource(bitmap);

		/* create a new texture */
		BitmapTextureAtlas texture = new BitmapTextureAtlas(CGMainActivity.getMainActivity().getTextureManager(), 250, 250, TextureOptions.BILINEAR);
		// The atlas is fixed at 250 by 250 pixels. The preview is placed at its origin (0, 0) and
		// has to fit inside that size.
		texture.load();
		
		/* create the texture region from the downloaded image */
		ITextureRegion textureRegion = TextureRegionFactory.createFromSource(texture, bitmapTextureAtlasSource, 0, 0);
		
		/* set the sprite image */
		if(imageSprite != null) {
			imageSprite.setTextureRegion(textureRegion);
		}
	}
	
	/**
	 * On failure the placeholder image stays in place.
	 */
	@Override
	public void onBitmapDownloadsFailed() {
		/* pass - it is not used */
	}
	
	/**
	 * On cancellation the placeholder image stays in place.
	 */
	@Override
	public void onBitmapDownloadsCancelled() {
		/* pass - it is not used */
	}
	/* ****************************** END - EVENTS FROM IHELPERBITMAPLISTENER ****************************** */
	
	/* ****************************** EVENTS FROM IDOWNLOADMANAGERLISTENER ****************************** */
	@Override
	public void onDownloadsCompleted() {
		/* close the alert */
		downloadAlert.hide();
		// Clearing the field marks that no download is pending for this page. The deck is then
		// selected without a second tap.
		downloadAlert = null;
		
		/* set the deck as selected */
		CGDeckManager.getInstance().setDeckSelectedID(index);
	}

	@Override
	public void onDownloadsFailed() {
		/* close the alert */
		downloadAlert.hide();
		// The download alert is replaced by an error alert carrying the close title. That alert is
		// not stored, so its cancel is ignored.
		downloadAlert = null;
		
		/* show an error - unable to download the file */
		CGHelperAlert helperAlert = new CGHelperAlert(CGMainActivity.getMainActivity().getString(R.string.helper_alert_messageerror), CGMainActivity.getMainActivity().getString(R.string.helper_alert_closebutton), null, CGMenuManager.getParentScene(), this);
		helperAlert.show();
	}

	/**
	 * A user cancel is handled in onHelperAlertCancelClick, which has already cleared
	 * downloadAlert.
	 */
	@Override
	public void onDownloadsCancelled() {
		/* pass - it is not used */
	}
	/* ****************************** END - EVENTS FROM IDOWNLOADMANAGERLISTENER ****************************** */
}
