/*
 * Builds the bottom strip for game mode: a full-width translucent black rectangle with the game
 * logo in its centre and two image-label buttons near the left and right edges. The constructor
 * reads the bar height first, then creates the background, logo and buttons. It then attaches the
 * bar to the menu manager's parent scene and re-sorts that scene so the bar's z-index takes
 * effect. Both buttons report touches back to this bar, and other code reads or changes their
 * states through the four accessors.
 */
package com.garretia.cardgames.menu;

import com.garretia.cardgames.CGConstant;
import com.garretia.cardgames.CGMainActivity;
import com.garretia.cardgames.R;
import com.garretia.cardgames.helper.CGHelperButton;
import com.garretia.cardgames.helper.CGHelperButton.ButtonState;
import com.garretia.cardgames.helper.CGHelperButton.ButtonType;
import com.garretia.cardgames.helper.CGHelperButton.IHelperButtonListener;
import com.garretia.cardgames.helper.CGHelperScene;
import com.garretia.cardgames.manager.CGFontManager;
import com.garretia.cardgames.manager.CGFontManager.FontSize;
import com.garretia.cardgames.manager.CGFontManager.FontWeight;
import com.garretia.cardgames.manager.CGGraphicManager;
import com.garretia.cardgames.manager.CGGraphicManager.TextureType;
import com.garretia.cardgames.manager.CGMenuManager;
import com.garretia.cardgames.texture.GameTexture;

import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;

/**
 * 
 * CGBottomBar class
 * 
 * The bottombar for game mode
 *
 */
public class CGBottomBar extends Entity implements IHelperButtonListener {
	
	// region left
	protected CGHelperButton		leftButton;
	
	// region right
	protected CGHelperButton		rightButton;
	
	/**
	 * Scene passed to both buttons; the bar itself is attached to CGMenuManager.getParentScene(),
	 * not to this scene.
	 */
	private CGHelperScene			parentScene;
	
	private Rectangle				background;
	/**
	 * Read once in the constructor; it sets the background's height and the vertical centre
	 * (height * 0.5) of the logo and both buttons.
	 */
	private float					height;
	
	/**
	 * Public constructor
	 * 
	 * @param pParentScene
	 */
	public CGBottomBar(CGHelperScene pParentScene) {
		parentScene = pParentScene;
		// Must be set before the create calls below, because all three use it.
		height = CGMainActivity.getMainActivity().getConstant().getBottomBarHeight();
		
		// Background must come before the logo, since createLogo attaches the logo to the
		// background field, which would still be null otherwise.
		createBackground();
		createLogo();
		createButtons();
		
		setZIndex(CGConstant.BOTTOMBAR_ZINDEX);
		// Sorting right after attaching applies BOTTOMBAR_ZINDEX against the scene's existing
		// children.
		CGMenuManager.getParentScene().attachChild(this);
		CGMenuManager.getParentScene().sortChildren();
	}

	/**
	 * Gets the left button state
	 * 
	 * @return
	 */
	public ButtonState getLeftButtonState() {
		return leftButton.getState();
	}
	
	/**
	 * Set the left button state
	 * 
	 * @param pState
	 */
	public void setLeftButtonState(ButtonState pState) {
		leftButton.setState(pState);
	}

	/**
	 * Gets the right button state
	 * 
	 * @return
	 */
	public ButtonState getRightButtonState() {
		return rightButton.getState();
	}
	
	/**
	 * Set the right button state
	 * 
	 * @param pState
	 */
	public void setRightButtonState(ButtonState pState) {
		rightButton.setState(pState);
	}
	
	/**
	 * Creates the background
	 */
	private void createBackground() {
		// The x and y passed are half the camera width and half the bar height, which is the
		// centre of a strip exactly as wide as the camera and as tall as the bar.
		background = new Rectangle(CGMainActivity.getMainActivity().getConstant().getCameraWidth() * 0.5f, height * 0.5f, CGMainActivity.getMainActivity().getConstant().getCameraWidth(), height, CGMainActivity.getMainActivity().getVertexBufferObjectManager());
		background.setColor(CGConstant.COLOR_BLACK_ALPHA);
		attachChild(background);
	}
	
	/**
	 * Creates the logo
	 */
	private void createLogo() {
		ITextureRegion region = CGGraphicManager.getInstance().getGameLogoTextureRegion();
		// Coordinates are in the background's local space, so half its width and height centre the
		// logo on the strip.
		Sprite logo = new Sprite(CGMainActivity.getMainActivity().getConstant().getCameraWidth() * 0.5f, height * 0.5f, region, CGMainActivity.getMainActivity().getVertexBufferObjectManager());
		logo.setScale(CGMainActivity.getMainActivity().getConstant().getScale());
		background.attachChild(logo);
	}
	
	/**
	 * Creates the buttons
	 */
	private void createButtons() {
		// Left button sits 70 scaled units from the left edge, e.g. scale 1.5 gives x = 105. The
		// selected state uses the close icon and close label; the other two states use the options
		// icon and label; all three colours are yellow.
		leftButton = new CGHelperButton(70f * CGMainActivity.getMainActivity().getConstant().getScale(), height * 0.5f, CGGraphicManager.getInstance().getTextureRegion(TextureType.GAME, GameTexture.OPTIONSMENUBUTTON_2X_ID),
                                        CGGraphicManager.getInstance().getTextureRegion(TextureType.GAME, GameTexture.CLOSEMENUBUTTON_2X_ID), CGGraphicManager.getInstance().getTextureRegion(TextureType.GAME, GameTexture.OPTIONSMENUBUTTON_2X_ID),
                                        CGMainActivity.getMainActivity().getResources().getString(R.string.bottombar_leftbutton),
                                        CGMainActivity.getMainActivity().getResources().getString(R.string.bottombar_closebutton),
                                        CGMainActivity.getMainActivity().getResources().getString(R.string.bottombar_leftbutton),
                                        CGConstant.COLOR_YELLOW, CGConstant.COLOR_YELLOW, CGConstant.COLOR_YELLOW, CGFontManager.getInstance().getFont(FontWeight.REGULAR, FontSize.SIZE_11),
                                        ButtonType.IMAGE_LABEL, parentScene, this);
		leftButton.setScale(CGMainActivity.getMainActivity().getConstant().getScale());
		attachChild(leftButton);
		
		// Mirrors the left button: for a 1280-wide camera at scale 1.5, x = 1280 - 105 = 1175.
		rightButton = new CGHelperButton(CGMainActivity.getMainActivity().getConstant().getCameraWidth() - 70f * CGMainActivity.getMainActivity().getConstant().getScale(), height * 0.5f,
                                         CGGraphicManager.getInstance().getTextureRegion(TextureType.GAME, GameTexture.SETTINGSMENUBUTTON_2X_ID), CGGraphicManager.getInstance().getTextureRegion(TextureType.GAME, GameTexture.CLOSEMENUBUTTON_2X_ID), CGGraphicManager.getInstance().getTextureRegion(TextureType.GAME, GameTexture.SETTINGSMENUBUTTON_2X_ID),
                                         CGMainActivity.getMainActivity().getResources().getString(R.string.bottombar_rightbutton),
                                         CGMainActivity.getMainActivity().getResources().getString(R.string.bottombar_closebutton),
                                         CGMainActivity.getMainActivity().getResources().getString(R.string.bottombar_rightbutton),
                                         CGConstant.COLOR_YELLOW, CGConstant.COLOR_YELLOW, CGConstant.COLOR_YELLOW, CGFontManager.getInstance().getFont(FontWeight.REGULAR, FontSize.SIZE_11),
                                         ButtonType.IMAGE_LABEL, parentScene, this);
		rightButton.setScale(CGMainActivity.getMainActivity().getConstant().getScale());
		attachChild(rightButton);
	}
	
	//
	// interface implementation
	//
	
	@Override
	public boolean onHelperButtonTouch(CGHelperButton pButton, ButtonState pState) {
		// Returns false for every touch, so the bar reports no touch as handled.
		return false;
	}
}
