/*
 * Abstract tabbed menu with six tab buttons side by side in a band MENU_BUTTONHEIGHT tall, a
 * yellow separator at the band's edge, and six submenus in the remaining area. populateView draws
 * the separator, creates the buttons and then hands the remaining area to the subclass through
 * createSubmenus. The subclass must fill all six protected submenu fields there, because showing
 * and hiding dereference each one. The tabs are kept mutually exclusive: any selection first
 * resets every button to NORMAL and hides every submenu, then selects and shows one. show and
 * showWithDelay always reopen on the play tab, and destroy releases buttons and submenus before
 * the superclass.
 */
package com.garretia.cardgames.menu;

import com.garretia.cardgames.CGConstant;
import com.garretia.cardgames.CGMainActivity;
import com.garretia.cardgames.R;
import com.garretia.cardgames.helper.CGHelperAlert;
import com.garretia.cardgames.helper.CGHelperButton;
import com.garretia.cardgames.helper.CGHelperButton.ButtonState;
import com.garretia.cardgames.helper.CGHelperButton.ButtonType;
import com.garretia.cardgames.helper.CGHelperButton.IHelperButtonListener;
import com.garretia.cardgames.helper.CGHelperMenu;
import com.garretia.cardgames.helper.CGHelperMenu.IHelperMenuViewListener;
import com.garretia.cardgames.helper.CGHelperScene;
import com.garretia.cardgames.manager.CGFontManager;
import com.garretia.cardgames.manager.CGFontManager.FontSize;
import com.garretia.cardgames.manager.CGFontManager.FontWeight;
import com.garretia.cardgames.manager.CGGraphicManager;
import com.garretia.cardgames.manager.CGGraphicManager.TextureType;
import com.garretia.cardgames.manager.CGMenuManager;
import com.garretia.cardgames.manager.CGSoundManager;
import com.garretia.cardgames.manager.CGSoundManager.SoundType;
import com.garretia.cardgames.menu.left.CGGamesScroll;
import com.garretia.cardgames.menu.left.CGInfoMenu;
import com.garretia.cardgames.menu.left.CGPlayMenu;
import com.garretia.cardgames.menu.left.CGProfileMenu;
import com.garretia.cardgames.menu.left.CGShareMenu;
import com.garretia.cardgames.menu.left.CGStatsMenu;
import com.garretia.cardgames.texture.MenuLeftTexture;
import com.garretia.cardgames.view.CGModalView;

import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;

/**
 * 
 * CGMenuLeft class
 * 
 * The left menu
 *
 */
public abstract class CGMenuLeft extends CGHelperMenu implements IHelperButtonListener {
	
	// region play
	private CGHelperButton			playButton;
	
	// region profile
	private CGHelperButton			profileButton;
	
	// region stats
	private CGHelperButton			statsButton;
	
	// region info
	private CGHelperButton			infoButton;
	
	// region games
	private CGHelperButton			gamesButton;
	
	// region share
	private CGHelperButton			shareButton;
	
	// region play
	protected CGPlayMenu			playMenu;
	
	// region profile
	protected CGProfileMenu			profileMenu;
	
	// region stats
	protected CGStatsMenu			statsMenu;
	
	// region info
	protected CGInfoMenu			infoMenu;
	
	// region games
	protected CGGamesScroll         gamesMenu;
	
	// region share
	protected CGShareMenu			shareMenu;

	/**
	 * Public constructor
	 * 
	 * @param pParentScene
	 * @param pListener
	 */
	public CGMenuLeft(CGHelperScene pParentScene, IHelperMenuViewListener pListener) {
		// Buttons and submenus are not created here; they come from populateView.
		super(pParentScene, pListener);
	}

	//
	// abstract methods
	//
	
	/**
	 * Creates the submenus
	 * 
	 * @param pViewParent
	 * @param pVisibleAreaX
	 * @param pVisibleAreaY
	 * @param pVisibleAreaWidth
	 * @param pVisibleAreaHeight
	 */
	abstract protected void createSubmenus(Entity pViewParent, float pVisibleAreaX, float pVisibleAreaY, float pVisibleAreaWidth, float pVisibleAreaHeight);
	
	//
	// overrides
	//
	
	@Override
	public void show() {
		// Every show resets to the play tab, whatever tab was selected when the menu was last
		// hidden.
		super.show();
		
		unselectAllMenuButtons();
		playButton.setState(ButtonState.SELECTED);
		setActiveSubmenu(playMenu);
	}
	
	@Override
	public void showWithDelay() {
		// Same reset as show, applied when the menu is shown with a delay.
		super.showWithDelay();
		
		unselectAllMenuButtons();
		playButton.setState(ButtonState.SELECTED);
		setActiveSubmenu(playMenu);
	}
	
	@Override
	public void destroy() {
		// Each null check lets destroy skip parts that were never created or were already
		// released, and nulling the field drops the reference so a second call does nothing for
		// it.
		if (playButton != null) {
			playButton.destroy();
			playButton = null;
		}
		
		if (profileButton != null) {
			profileButton.destroy();
			profileButton = null;
		}
		
		if (statsButton != null) {
			statsButton.destroy();
			statsButton = null;
		}
		
		if (infoButton != null) {
			infoButton.destroy();
			infoButton = null;
		}
		
		if (gamesButton != null) {
			gamesButton.destroy();
			gamesButton = null;
		}
		
		if (shareButton != null) {
			shareButton.destroy();
			shareButton = null;
		}
		
		if (playMenu != null) {
			playMenu.destroy();
			playMenu = null;
		}
		
		if (profileMenu != null) {
			profileMenu.destroy();
			profileMenu = null;
		}
		
		if (statsMenu != null) {
			statsMenu.destroy();
			statsMenu = null;
		}
		
		if (infoMenu != null) {
			infoMenu.destroy();
			infoMenu = null;
		}
		
		if (gamesMenu != null) {
			gamesMenu.destroy();
			gamesMenu = null;
		}
		
		if (shareMenu != null) {
			shareMenu.destroy();
			shareMenu = null;
		}
		
		// Superclass cleanup runs last, after this menu's own buttons and submenus are released.
		super.destroy();
	}
	
	@Override
	protected void populateView(Entity pViewParent, float pViewWidth, float pViewHeight) {
		// Centred horizontally and inset 14 units on each side (width minus 28), at y =
		// MENU_BUTTONHEIGHT, the boundary between the tab band and the submenu area.
		Rectangle separator = new Rectangle(pViewWidth * 0.5f, CGConstant.MENU_BUTTONHEIGHT, pViewWidth - 28f, CGConstant.MENU_SEPARATORHEIGHT, CGMainActivity.getMainActivity().getVertexBufferObjectManager());
		separator.setColor(CGConstant.COLOR_YELLOW);
		pViewParent.attachChild(separator);
		
		createMenuButtons(pViewParent, pViewWidth, CGConstant.MENU_BUTTONHEIGHT);
		// Submenu area is the view minus the tab band. For example, view height 600 and button
		// height 100 give area height 500 centred at 250 + 100 = 350, so it spans 100 to 600 while
		// the band spans 0 to 100.
		createSubmenus(pViewParent, pViewWidth * 0.5f, (pViewHeight - CGConstant.MENU_BUTTONHEIGHT) * 0.5f + CGConstant.MENU_BUTTONHEIGHT, pViewWidth, pViewHeight - CGConstant.MENU_BUTTONHEIGHT);
	}
	
	/**
	 * Creates menu buttons
	 * 
	 * @param pViewParent
	 * @param pAreaWidth
	 * @param pAreaHeight
	 */
	private void createMenuButtons(Entity pViewParent, float pAreaWidth, float pAreaHeight) {
		// the button width
		final int numberOfButtons = 6;
		// Each tab gets an equal share of the width. For a 600-wide area, buttonWidth = 100 and
		// the centres fall at 50, 150, 250, 350, 450 and 550.
		final float buttonWidth = pAreaWidth / numberOfButtons;
		
		// Starts at the centre of the first slot; each following button adds one full width.
		float buttonX = buttonWidth * 0.5f;
		final float buttonY = pAreaHeight * 0.5f;
		
		// Each tab uses the same label for all three states, with light gray for normal, red for
		// selected and light gray for the third state. Touches go to this menu's
		// onHelperButtonTouch.
		playButton = new CGHelperButton(buttonX, buttonY, CGGraphicManager.getInstance().getTextureRegion(TextureType.MENU_LEFT, MenuLeftTexture.PLAYBUTTONNORMAL_2X_ID), CGGraphicManager.getInstance().getTextureRegion(TextureType.MENU_LEFT, MenuLeftTexture.PLAYBUTTONSELECTED_2X_ID),
                                        CGGraphicManager.getInstance().getTextureRegion(TextureType.MENU_LEFT, MenuLeftTexture.PLAYBUTTONNORMAL_2X_ID), CGMainActivity.getMainActivity().getString(R.string.menuleft_playbutton),
                                        CGMainActivity.getMainActivity().getString(R.string.menuleft_playbutton), CGMainActivity.getMainActivity().getString(R.string.menuleft_playbutton),
                                        CGConstant.COLOR_LIGHTGRAY, CGConstant.COLOR_RED, CGConstant.COLOR_LIGHTGRAY, CGFontManager.getInstance().getFont(FontWeight.REGULAR, FontSize.SIZE_11),
                                        ButtonType.IMAGE_LABEL, CGMenuManager.getParentScene(), this);
		pViewParent.attachChild(playButton);
		
		buttonX += buttonWidth;
		profileButton = new CGHelperButton(buttonX, buttonY, CGGraphicManager.getInstance().getTextureRegion(TextureType.MENU_LEFT, MenuLeftTexture.PROFILEBUTTONBORMAL_2X_ID), CGGraphicManager.getInstance().getTextureRegion(TextureType.MENU_LEFT, MenuLeftTexture.PROFILEBUTTONSELECTED_2X_ID),
                                           CGGraphicManager.getInstance().getTextureRegion(TextureType.MENU_LEFT, MenuLeftTexture.PROFILEBUTTONBORMAL_2X_ID), CGMainActivity.getMainActivity().getString(R.string.menuleft_profilebutton),
                                           CGMainActivity.getMainActivity().getString(R.string.menuleft_profilebutton), CGMainActivity.getMainActivity().getString(R.string.menuleft_profilebutton),
                                           CGConstant.COLOR_LIGHTGRAY, CGConstant.COLOR_RED, CGConstant.COLOR_LIGHTGRAY, CGFontManager.getInstance().getFont(FontWeight.REGULAR, FontSize.SIZE_11),
                                           ButtonType.IMAGE_LABEL, CGMenuManager.getParentScene(), this);
		pViewParent.attachChild(profileButton);
		
		buttonX += buttonWidth;
		statsButton = new CGHelperButton(buttonX, buttonY, CGGraphicManager.getInstance().getTextureRegion(TextureType.MENU_LEFT, MenuLeftTexture.STATSBUTTONNORMAL_2X_ID), CGGraphicManager.getInstance().getTextureRegion(TextureType.MENU_LEFT, MenuLeftTexture.STATSBUTTONSELECTED_2X_ID),
                                         CGGraphicManager.getInstance().getTextureRegion(TextureType.MENU_LEFT, MenuLeftTexture.STATSBUTTONNORMAL_2X_ID), CGMainActivity.getMainActivity().getString(R.string.menuleft_statsbutton),
                                         CGMainActivity.getMainActivity().getString(R.string.menuleft_statsbutton), CGMainActivity.getMainActivity().getString(R.string.menuleft_statsbutton),
                                         CGConstant.COLOR_LIGHTGRAY, CGConstant.COLOR_RED, CGConstant.COLOR_LIGHTGRAY, CGFontManager.getInstance().getFont(FontWeight.REGULAR, FontSize.SIZE_11),
                                         ButtonType.IMAGE_LABEL, CGMenuManager.getParentScene(), this);
		pViewParent.attachChild(statsButton);
		
		buttonX += buttonWidth;
		infoButton = new CGHelperButton(buttonX, buttonY, CGGraphicManager.getInstance().getTextureRegion(TextureType.MENU_LEFT, MenuLeftTexture.INFOBUTTONNORMAL_2X_ID), CGGraphicManager.getInstance().getTextureRegion(TextureType.MENU_LEFT, MenuLeftTexture.INFOBUTTONSELECTED_2X_ID),
                                        CGGraphicManager.getInstance().getTextureRegion(TextureType.MENU_LEFT, MenuLeftTexture.INFOBUTTONNORMAL_2X_ID), CGMainActivity.getMainActivity().getString(R.string.menuleft_infobutton),
                                        CGMainActivity.getMainActivity().getString(R.string.menuleft_infobutton), CGMainActivity.getMainActivity().getString(R.string.menuleft_infobutton),
                                        CGConstant.COLOR_LIGHTGRAY, CGConstant.COLOR_RED, CGConstant.COLOR_LIGHTGRAY, CGFontManager.getInstance().getFont(FontWeight.REGULAR, FontSize.SIZE_11),
                                        ButtonType.IMAGE_LABEL, CGMenuManager.getParentScene(), this);
		pViewParent.attachChild(infoButton);
		
		buttonX += buttonWidth;
		gamesButton = new CGHelperButton(buttonX, buttonY, CGGraphicManager.getInstance().getTextureRegion(TextureType.MENU_LEFT, MenuLeftTexture.MOREGAMESBUTTONNORMAL_2X_ID), CGGraphicManager.getInstance().getTextureRegion(TextureType.MENU_LEFT, MenuLeftTexture.MOREGAMESBUTTONSELECTED_2X_ID),
                                         CGGraphicManager.getInstance().getTextureRegion(TextureType.MENU_LEFT, MenuLeftTexture.MOREGAMESBUTTONNORMAL_2X_ID), CGMainActivity.getMainActivity().getString(R.string.menuleft_gamesbutton),
                                         CGMainActivity.getMainActivity().getString(R.string.menuleft_gamesbutton), CGMainActivity.getMainActivity().getString(R.string.menuleft_gamesbutton),
                                         CGConstant.COLOR_LIGHTGRAY, CGConstant.COLOR_RED, CGConstant.COLOR_LIGHTGRAY, CGFontManager.getInstance().getFont(FontWeight.REGULAR, FontSize.SIZE_11),
                                         ButtonType.IMAGE_LABEL, CGMenuManager.getParentScene(), this);
		pViewParent.attachChild(gamesButton);
		
		buttonX += buttonWidth;
		shareButton = new CGHelperButton(buttonX, buttonY, CGGraphicManager.getInstance().getTextureRegion(TextureType.MENU_LEFT, MenuLeftTexture.SHAREBUTTONNORMAL_2X_ID), CGGraphicManager.getInstance().getTextureRegion(TextureType.MENU_LEFT, MenuLeftTexture.SHAREBUTTONSELECTED_2X_ID),
                                         CGGraphicManager.getInstance().getTextureRegion(TextureType.MENU_LEFT, MenuLeftTexture.SHAREBUTTONNORMAL_2X_ID), CGMainActivity.getMainActivity().getString(R.string.menuleft_sharebutton),
                                         CGMainActivity.getMainActivity().getString(R.string.menuleft_sharebutton), CGMainActivity.getMainActivity().getString(R.string.menuleft_sharebutton),
                                         CGConstant.COLOR_LIGHTGRAY, CGConstant.COLOR_RED, CGConstant.COLOR_LIGHTGRAY, CGFontManager.getInstance().getFont(FontWeight.REGULAR, FontSize.SIZE_11),
                                         ButtonType.IMAGE_LABEL, CGMenuManager.getParentScene(), this);
		pViewParent.attachChild(shareButton);
	}
	
	/**
	 * Unselects all menu buttons
	 */
	private void unselectAllMenuButtons() {
		// Called before any tab is selected, so only one tab ever shows SELECTED; it requires all
		// six buttons to exist.
		playButton.setState(ButtonState.NORMAL);
		profileButton.setState(ButtonState.NORMAL);
		statsButton.setState(ButtonState.NORMAL);
		infoButton.setState(ButtonState.NORMAL);
		gamesButton.setState(ButtonState.NORMAL);
		shareButton.setState(ButtonState.NORMAL);
	}
	
	/**
	 * Sets a new active submenu to be displayed
	 * 
	 * @param pSubmenu
	 */
	private void setActiveSubmenu(Entity pSubmenu) {
		// Hiding everything first leaves exactly the requested submenu visible.
		hideAllSubmenus();
		pSubmenu.setVisible(true);
		
		// Games data is reloaded each time that tab becomes active, not just the first time.
		if (pSubmenu == gamesMenu)
			gamesMenu.loadData();
	}
	
	/**
	 * Hides all submenus
	 */
	private void hideAllSubmenus() {
		// Requires every submenu field to have been set by createSubmenus.
		playMenu.setVisible(false);
		profileMenu.setVisible(false);
		statsMenu.setVisible(false);
		infoMenu.setVisible(false);
		gamesMenu.setVisible(false);
		shareMenu.setVisible(false);
	}
	
	//
	// interface implementation
	//
	
	@Override
	public boolean onHelperButtonTouch(CGHelperButton button, ButtonState state) {
		boolean handled = false;
		
		// Touches are ignored while an alert or modal view is displayed, and the menu reacts only
		// to callbacks reporting the NORMAL state.
		if (!CGHelperAlert.getIsHelperAlertDisplayed() && !CGModalView.getIsModalDisplayed() && state == ButtonState.NORMAL) {
			// The click sound plays before the button is matched, so it plays for any accepted
			// touch.
			CGSoundManager.getInstance().playSound(SoundType.CLICK);
			
			// Each branch resets all tabs, selects the touched one and shows its paired submenu,
			// in that order, so the selection and the visible submenu stay in step.
			if (button == playButton) {
				unselectAllMenuButtons();
				playButton.setState(ButtonState.SELECTED);
				setActiveSubmenu(playMenu);
			}
			else if (button == profileButton) {
				unselectAllMenuButtons();
				profileButton.setState(ButtonState.SELECTED);
				setActiveSubmenu(profileMenu);
			}
			else if (button == statsButton) {
				unselectAllMenuButtons();
				statsButton.setState(ButtonState.SELECTED);
				setActiveSubmenu(statsMenu);
			}
			else if (button == infoButton) {
				unselectAllMenuButtons();
				infoButton.setState(ButtonState.SELECTED);
				setActiveSubmenu(infoMenu);
			}
			else if (button == gamesButton) {
				unselectAllMenuButtons();
				gamesButton.setState(ButtonState.SELECTED);
				setActiveSubmenu(gamesMenu);
			}
			else if (button == shareButton) {
				unselectAllMenuButtons();
				shareButton.setState(ButtonState.SELECTED);
				setActiveSubmenu(shareMenu);
			}
			
			// Set for any accepted touch, even one from a button that matches none of the six
			// tabs.
			handled = true;
		}
		
		return handled;
	}
}
