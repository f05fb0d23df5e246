package com.garretia.cardgames.view;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.garretia.cardgames.CGConstant;
import com.garretia.cardgames.CGMainActivity;
import com.garretia.cardgames.R;
import com.garretia.cardgames.helper.CGHelperAlert;
import com.garretia.cardgames.helper.CGHelperBitmap;
import com.garretia.cardgames.helper.CGHelperBitmapTextureAtlasSource;
import com.garretia.cardgames.helper.CGHelperButton;
import com.garretia.cardgames.helper.CGHelperMenu;
import com.garretia.cardgames.helper.CGHelperPage;
import com.garretia.cardgames.manager.CGFontManager;
import com.garretia.cardgames.manager.CGGraphicManager;
import com.garretia.cardgames.manager.CGMenuManager;
import com.garretia.cardgames.texture.GameTexture;

import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TextureRegionFactory;
import org.andengine.util.adt.align.HorizontalAlign;
import org.andengine.util.adt.color.Color;

/**
 * This class represents a menu page that shows a game with its image and a button that opens the game page 
 * in the app store.
 * 
 * @see com.garretia.cardgames.helper.CGHelperPage
 * @see com.garretia.cardgames.helper.CGHelperButton.IHelperButtonListener
 * @see com.garretia.cardgames.helper.CGHelperBitmap.IHelperBitmapListener
 */
public class CGGamePage extends CGHelperPage implements CGHelperButton.IHelperButtonListener, CGHelperBitmap.IHelperBitmapListener {
	private String imageURL;																//private variable that contains the url of the game image
	private String appURL;																	//private variable that contains the package name of the app
	
	/**
	 * The constructor of CGGamePage class. It initializes the game page by calling the super constructor.
	 * 
	 * @param index - The page position (0,1,2...) that is used for position the page on the scene
	 * @param title - The text that represents the title of the page which is translated
	 * @param copyright - The copyright text of the page (not translated)
	 * @param imageURL - The url that contains the image to download and show on the screen
	 * @param appURL - The package name of the game
	 * 
	 * @see com.garretia.cardgames.helper.CGHelperPage
	 */
	public CGGamePage(int index, String title, String copyright, String imageURL, String appURL){
		super(index, title, copyright);
		this.imageURL = imageURL;
		this.appURL = appURL;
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
		// The placeholder remains until the download finishes; on failure or cancel it is never
		// replaced.
		attachChild(imageSprite);
		
		/* download the bitmap related to the specify URL */
		CGHelperBitmap.downloadBitmap(CGMainActivity.getMainActivity(), imageURL, this);
	}
	/* ****************************** END - CREATE IMAGE SPRITE ****************************** */
	
	/* ****************************** DOWNLOAD GAME BUTTON ****************************** */
	/**
	 * The method that initialize and add to the entity the button for installing the application of the page.
	 */
	private void createDownloadButton() {
		/* create the menu button - the button must be children of the scene */
		button = new CGHelperButton(mWidth * 0.68f, mHeight * 0.30f, CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.GAME, GameTexture.BUTTONYELLOW_ID), CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.GAME, GameTexture.BUTTONYELLOW_ID), CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.GAME, GameTexture.BUTTONYELLOW_ID), CGMainActivity.getMainActivity().getString(R.string.helper_statusdownload), CGMainActivity.getMainActivity().getString(R.string.helper_statusdownload), CGMainActivity.getMainActivity().getString(R.string.helper_statusdownload), Color.WHITE, Color.WHITE, Color.WHITE, CGFontManager.getInstance().getFont(CGFontManager.FontWeight.REGULAR, CGFontManager.FontSize.SIZE_14), CGHelperButton.ButtonType.LABEL, CGMenuManager.getParentScene(), this);
		attachChild(button);
	}
	/* ****************************** END - DOWNLOAD GAME BUTTON ****************************** */
	
	/** ****************************** TITLE TEXT LABEL ******************************* */	
	@Override
	protected void createTitleLabel() {
		/** create the text and attach it to the scene */
		Text titleText = new Text(mWidth * 0.68f, mHeight * 0.7f, CGFontManager.getInstance().getFont(CGFontManager.FontWeight.REGULAR, CGFontManager.FontSize.SIZE_14), title, new TextOptions(HorizontalAlign.LEFT), CGMainActivity.getMainActivity().getVertexBufferObjectManager());
		// Aligns the label's left edge with the button's left edge. Example: button x 300, width
		// 200, so its left edge is 200; a text width of 80 gives x = 200 + 40 = 240.
		titleText.setX(button.getX() - button.getWidth() * 0.5f + titleText.getWidth() * 0.5f);
		titleText.setColor(CGConstant.COLOR_BLACK);
		attachChild(titleText);
	}
	/** ****************************** END - TITLE TEXT LABEL ****************************** */
	
	/** ****************************** COPYRIGHT TEXT LABEL ******************************* */
	@Override
	protected void createCopyrightLabel() {
		/** create the text and attach it to the scene */
		Text copyrightText = new Text(mWidth * 0.68f, mHeight * 0.6f, CGFontManager.getInstance().getFont(CGFontManager.FontWeight.LIGHT, CGFontManager.FontSize.SIZE_12), copyright, new TextOptions(HorizontalAlign.LEFT), CGMainActivity.getMainActivity().getVertexBufferObjectManager());
		copyrightText.setColor(CGConstant.COLOR_RED);
		copyrightText.setX(button.getX() - button.getWidth() * 0.5f + copyrightText.getWidth() * 0.5f);
		attachChild(copyrightText);
	}
	/** ****************************** END - COPYRIGHT TEXT LABEL ****************************** */
	
	/* ****************************** EVENTS FROM CGHELPERBUTTON ****************************** */
	@Override
	public boolean onHelperButtonTouch(CGHelperButton button, CGHelperButton.ButtonState state) {
		/* check if no alert is currently diplayed */
		if(CGHelperAlert.getIsHelperAlertDisplayed() == false && CGHelperMenu.getIsEntityVisibleRecusive(this)) {
			// Touches are ignored while any alert is displayed or while this page is not visible.
			// The touch is never consumed either way.
			if(button == this.button) {
				/* create the URL */
				String appUrl = CGMainActivity.getMainActivity().getString(R.string.app_url_market_samsung_store_path) + appURL;
				
				/* open the app url */
				Intent intent = new Intent(Intent.ACTION_VIEW);
		        // appUrl is the store path string followed by the package name. ACTION_VIEW lets
		        // Android choose the activity that handles this URI; if none exists, startActivity
		        // throws ActivityNotFoundException.
		        intent.setData(Uri.parse(appUrl));
		        CGMainActivity.getMainActivity().startActivity(intent);
			}
		}
		
		/* the event should not be consumed */
		return false;
	}
	/* ****************************** END - EVENTS FROM CGHELPERBUTTON ****************************** */
	
	/* ****************************** EVENTS FROM IHELPERBITMAPLISTENER ****************************** */
	@Override
	public void onBitmapDownloadsCompleted(Bitmap bitmap) {
		/* create the bitmap source */
		CGHelperBitmapTextureAtlasSource bitmapTextureAtlasSource = new CGHelperBitmapTextureAtlasSource(bitmap);

		/* create a new texture */
		BitmapTextureAtlas texture = new BitmapTextureAtlas(CGMainActivity.getMainActivity().getTextureManager(), 250, 250, TextureOptions.BILINEAR);
		// Fixed 250 by 250 atlas. The downloaded image is placed at (0, 0) and has to fit inside
		// it.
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
}
