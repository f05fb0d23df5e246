/*
 * Builds and drives a right-hand menu: a yellow separator under a strip of tab buttons, and a
 * submenu area below it that the subclass fills through createSubmenus. populateView lays out the
 * strip and the submenu area and creates the buttons; show and showWithDelay reset the selection
 * to the level tab. When a tab is pressed, onHelperButtonTouch marks that button selected and the
 * others normal, shows only its submenu, and asks scrolling submenus to load their data. The
 * button and submenu fields are shared state that show, the touch handler and destroy all
 * dereference, so the view must be populated before the menu is shown.
 */
package com.garretia.cardgames.menu;

import com.garretia.cardgames.CGConstant;
import com.garretia.cardgames.CGMainActivity;
import com.garretia.cardgames.R;
import com.garretia.cardgames.helper.CGHelperAlert;
import com.garretia.cardgames.helper.CGHelperButton;
import com.garretia.cardgames.helper.CGHelperMenu;
import com.garretia.cardgames.helper.CGHelperScene;
import com.garretia.cardgames.helper.CGHelperScroll;
import com.garretia.cardgames.manager.CGFontManager;
import com.garretia.cardgames.manager.CGGraphicManager;
import com.garretia.cardgames.manager.CGMenuManager;
import com.garretia.cardgames.manager.CGSoundManager;
import com.garretia.cardgames.menu.right.CGAudioMenu;
import com.garretia.cardgames.menu.right.CGChatMenu;
import com.garretia.cardgames.menu.right.CGLevelMenu;
import com.garretia.cardgames.menu.right.CGRulesMenu;
import com.garretia.cardgames.texture.MenuRightTexture;

import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;

/**
 * This class corresponds to right menu having 6 submenus.
 */
public abstract class CGMenuRight extends CGHelperMenu implements CGHelperButton.IHelperButtonListener
{
	/**
	 * Tab buttons created in createMenuButtons, each registered with this instance as its touch
	 * listener; destroy releases them and sets them back to null.
	 */
	private CGHelperButton levelButton;
	private CGHelperButton rulesButton;
	private CGHelperButton chatButton;
	private CGHelperButton audioButton;
	private CGHelperButton themeButton;
	private CGHelperButton deckButton;
	
	/**
	 * Submenus assigned by the subclass in createSubmenus; hideAllSubmenus dereferences the level,
	 * rules, audio, theme and deck submenus without null checks, so these must be non-null once
	 * the view is populated.
	 */
	protected CGLevelMenu levelMenu;
	protected CGRulesMenu rulesMenu;
	protected CGChatMenu chatMenu;
	protected CGAudioMenu audioMenu;
	protected CGHelperScroll themeMenu;
	protected CGHelperScroll deckMenu;


	/**
	 * Constructor.
	 * 
	 * @param parentScene Scene to which this menu belongs to.
	 * @param listener View listener
	 */
	public CGMenuRight(CGHelperScene parentScene, CGHelperMenu.IHelperMenuViewListener listener)
	{
		super(parentScene, listener);
	}
	
	/**
	 * Menu is shown.
	 */
	public void show()
	{
		super.show();
		
		// Selection is reset on every show, so the menu always reopens on the level tab rather
		// than the tab last chosen.
		unselectAllMenuButtons();
		
		levelButton.setState(CGHelperButton.ButtonState.SELECTED);
		setActiveSubmenu(levelMenu);
	}
	
	/**
	 * Menu is shown with delay.
	 */
	public void showWithDelay()
	{
		// Same reset as show, so a delayed opening also lands on the level tab with the level
		// submenu visible.
		super.showWithDelay();
		
		unselectAllMenuButtons();
		
		levelButton.setState(CGHelperButton.ButtonState.SELECTED);
		setActiveSubmenu(levelMenu);
	}
	
	/**
	 * Destroy the menu.
	 */
	public void destroy()
	{
		// Each reference is destroyed and then nulled, so a second call to destroy skips objects
		// already released instead of destroying them twice.
		if (levelButton != null)
		{
			levelButton.destroy();
			levelButton = null;
		}
		
		if (rulesButton != null)
		{
			rulesButton.destroy();
			rulesButton = null;
		}
		
		if (chatButton != null)
		{
			chatButton.destroy();
			chatButton = null;
		}
		
		if (audioButton != null)
		{
			audioButton.destroy();
			audioButton = null;
		}
		
		if (themeButton != null)
		{
			themeButton.destroy();
			themeButton = null;
		}
		
		if (deckButton != null)
		{
			deckButton.destroy();
			deckButton = null;
		}
		
		if (levelMenu != null)
		{
			levelMenu.destroy();
			levelMenu = null;
		}
		
		if (rulesMenu != null)
		{
			rulesMenu.destroy();
			rulesMenu = null;
		}
		
		if (chatMenu != null)
		{
			chatMenu.destroy();
			chatMenu = null;
		}
		
		if (audioMenu != null)
		{
			audioMenu.destroy();
			audioMenu = null;
		}
		
		if (themeMenu != null)
		{
			themeMenu.destroy();
			themeMenu = null;
		}
		
		if (deckMenu != null)
		{
			deckMenu.destroy();
			deckMenu = null;
		}
		
		// The superclass is torn down last, after every child this class owns has been released.
		super.destroy();
	}

	/**
	 * Populate the view.
	 * 
	 * @param viewParent Parent of the view.
	 * @param viewWidth View width.
	 * @param viewHeight View height.
	 */
	protected void populateView(Entity viewParent, float viewWidth, float viewHeight)
	{
		// The button strip takes the full menu-button height at the top; the separator sits at
		// that height and the submenus fill the rest.
		final float TOP_AREA_HEIGHT = CGConstant.MENU_BUTTONHEIGHT;
		
		// Draw separator
		Rectangle separator = new Rectangle(viewWidth * 0.5f, TOP_AREA_HEIGHT, viewWidth - 28, CGConstant.MENU_SEPARATORHEIGHT, CGMainActivity.getMainActivity().getVertexBufferObjectManager());
		// The separator is centred at half the view width and spans viewWidth - 28, leaving 14
		// units free on each side, for example a 472-wide line in a 500-wide view.
		separator.setColor(CGConstant.COLOR_YELLOW);
		viewParent.attachChild(separator);
		
		// Create menu buttons
		createMenuButtons(viewParent, viewWidth, TOP_AREA_HEIGHT);

		// Create submenus
		float submenuX = viewWidth * 0.5f;
		// This is the midpoint between TOP_AREA_HEIGHT and viewHeight. With viewHeight 400 and a
		// strip height of 60, it is 340 * 0.5 + 60 = 230, and the submenu height is 340.
		float submenuY = (viewHeight - TOP_AREA_HEIGHT) * 0.5f + TOP_AREA_HEIGHT;
		float submenuWidth = viewWidth;
		float submenuHeight = viewHeight - TOP_AREA_HEIGHT;
		createSubmenus(viewParent, submenuX, submenuY, submenuWidth, submenuHeight);
	}
	
	/**
	 * Create menu buttons.
	 * 
	 * @param viewParent The view to which we attach menu buttons.
	 * @param areaWidth Width of the area
	 * @param areaHeight Height of the area
	 */
	private void createMenuButtons(Entity viewParent, float areaWidth, float areaHeight)
	{
		// The strip is split into five equal slots, and each button is centred in its own slot.
		// With areaWidth 500, the slots are 100 wide and the centres fall at 50, 150, 250, 350 and
		// 450.
		float singleButtonArea = areaWidth / 5;
		float buttonY = areaHeight * 0.5f;
		
		float buttonX;
		
		// Level button
		buttonX = singleButtonArea * 0.5f;
		// Each button receives three texture regions and three labels, one per state. The selected
		// state uses its own texture and red text; the other two states share the normal texture
		// and light gray text.
		levelButton = new CGHelperButton(buttonX, buttonY,
				CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_RIGHT, MenuRightTexture.LEVELBUTTONNORMAL_2X_ID),
				CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_RIGHT, MenuRightTexture.LEVELBUTTONSELECTED_2X_ID),
				CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_RIGHT, MenuRightTexture.LEVELBUTTONNORMAL_2X_ID),
				CGMainActivity.getMainActivity().getString(R.string.menuright_levelbutton),
				CGMainActivity.getMainActivity().getString(R.string.menuright_levelbutton),
				CGMainActivity.getMainActivity().getString(R.string.menuright_levelbutton),
				CGConstant.COLOR_LIGHTGRAY, CGConstant.COLOR_RED, CGConstant.COLOR_LIGHTGRAY,
				CGFontManager.getInstance().getFont(CGFontManager.FontWeight.REGULAR, CGFontManager.FontSize.SIZE_11),
				CGHelperButton.ButtonType.IMAGE_LABEL,
				CGMenuManager.getParentScene(),
				this);
		viewParent.attachChild(levelButton);
		
		// Rules button
		buttonX += singleButtonArea;
		rulesButton = new CGHelperButton(buttonX, buttonY,
				CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_RIGHT, MenuRightTexture.ADDRULESBUTTONNORMAL_2X_ID),
				CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_RIGHT, MenuRightTexture.ADDRULESBUTTONSELECTED_2X_ID),
				CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_RIGHT, MenuRightTexture.ADDRULESBUTTONNORMAL_2X_ID),
				CGMainActivity.getMainActivity().getString(R.string.menuright_rulesbutton),
				CGMainActivity.getMainActivity().getString(R.string.menuright_rulesbutton),
				CGMainActivity.getMainActivity().getString(R.string.menuright_rulesbutton),
				CGConstant.COLOR_LIGHTGRAY, CGConstant.COLOR_RED, CGConstant.COLOR_LIGHTGRAY,
				CGFontManager.getInstance().getFont(CGFontManager.FontWeight.REGULAR, CGFontManager.FontSize.SIZE_11),
				CGHelperButton.ButtonType.IMAGE_LABEL,
				CGMenuManager.getParentScene(),
				this);
		viewParent.attachChild(rulesButton);
		
		// Audio button
		buttonX += singleButtonArea;
		audioButton = new CGHelperButton(buttonX, buttonY,
				CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_RIGHT, MenuRightTexture.SOUNDSBUTTONNORMAL_2X_ID),
				CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_RIGHT, MenuRightTexture.SOUNDSBUTTONSELECTED_2X_ID),
				CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_RIGHT, MenuRightTexture.SOUNDSBUTTONNORMAL_2X_ID),
				CGMainActivity.getMainActivity().getString(R.string.menuright_audiobutton),
				CGMainActivity.getMainActivity().getString(R.string.menuright_audiobutton),
				CGMainActivity.getMainActivity().getString(R.string.menuright_audiobutton),
				CGConstant.COLOR_LIGHTGRAY, CGConstant.COLOR_RED, CGConstant.COLOR_LIGHTGRAY,
				CGFontManager.getInstance().getFont(CGFontManager.FontWeight.REGULAR, CGFontManager.FontSize.SIZE_11),
				CGHelperButton.ButtonType.IMAGE_LABEL,
				CGMenuManager.getParentScene(),
				this);
		viewParent.attachChild(audioButton);
		
		// Theme button
		buttonX += singleButtonArea;
		themeButton = new CGHelperButton(buttonX, buttonY,
				CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_RIGHT, MenuRightTexture.THEMEBUTTONNORMAL_2X_ID),
				CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_RIGHT, MenuRightTexture.THEMEBUTTONSELECTED_2X_ID),
				CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_RIGHT, MenuRightTexture.THEMEBUTTONNORMAL_2X_ID),
				CGMainActivity.getMainActivity().getString(R.string.menuright_themebutton),
				CGMainActivity.getMainActivity().getString(R.string.menuright_themebutton),
				CGMainActivity.getMainActivity().getString(R.string.menuright_themebutton),
				CGConstant.COLOR_LIGHTGRAY, CGConstant.COLOR_RED, CGConstant.COLOR_LIGHTGRAY,
				CGFontManager.getInstance().getFont(CGFontManager.FontWeight.REGULAR, CGFontManager.FontSize.SIZE_11),
				CGHelperButton.ButtonType.IMAGE_LABEL,
				CGMenuManager.getParentScene(),
				this);
		viewParent.attachChild(themeButton);
		
		// Deck button
		buttonX += singleButtonArea;
		deckButton = new CGHelperButton(buttonX, buttonY,
				CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_RIGHT, MenuRightTexture.CARDBUTTONNORMAL_2X_ID),
				CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_RIGHT, MenuRightTexture.CARDBUTTONSELECTED_2X_ID),
				CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_RIGHT, MenuRightTexture.CARDBUTTONNORMAL_2X_ID),
				CGMainActivity.getMainActivity().getString(R.string.menuright_deckbutton),
				CGMainActivity.getMainActivity().getString(R.string.menuright_deckbutton),
				CGMainActivity.getMainActivity().getString(R.string.menuright_deckbutton),
				CGConstant.COLOR_LIGHTGRAY, CGConstant.COLOR_RED, CGConstant.COLOR_LIGHTGRAY,
				CGFontManager.getInstance().getFont(CGFontManager.FontWeight.REGULAR, CGFontManager.FontSize.SIZE_11),
				CGHelperButton.ButtonType.IMAGE_LABEL,
				CGMenuManager.getParentScene(),
				this);
		viewParent.attachChild(deckButton);
	}

	/**
	 * Create submenus.
	 * 
	 * @param viewParent View parent.
	 * @param x Center X position.
	 * @param y Center Y position.
	 * @param width Width.
	 * @param height Height.
	 */
	protected abstract void createSubmenus(Entity viewParent, float x, float y, float width, float height);
	
	/**
	 * Unselect all menu buttons.
	 */
	private void unselectAllMenuButtons()
	{
		// Resets the five buttons created in createMenuButtons to NORMAL before the caller selects
		// exactly one of them.
		levelButton.setState(CGHelperButton.ButtonState.NORMAL);
		rulesButton.setState(CGHelperButton.ButtonState.NORMAL);
		audioButton.setState(CGHelperButton.ButtonState.NORMAL);
		themeButton.setState(CGHelperButton.ButtonState.NORMAL);
		deckButton.setState(CGHelperButton.ButtonState.NORMAL);
	}
	
	/**
	 * Set active submenu.
	 * 
	 * @param submenu The submenu that we need to activate.
	 */
	private void setActiveSubmenu(Entity submenu)
	{
		// All listed submenus are hidden first, so only the requested one is visible afterwards.
		hideAllSubmenus();
		
		submenu.setVisible(true);
		
		// Load data if scroll menu
		if (submenu == rulesMenu)
		{
			rulesMenu.loadData();
		}
		else if (submenu == deckMenu)
		{
			deckMenu.loadData();
		}
		else if (submenu == themeMenu)
		{
			themeMenu.loadData();
		}
	}
	
	/**
	 * Hide all submenus
	 */
	private void hideAllSubmenus()
	{
		// A null submenu here throws, so createSubmenus must have assigned every one of these
		// fields before show or a tab press.
		levelMenu.setVisible(false);
		rulesMenu.setVisible(false);
		audioMenu.setVisible(false);
		themeMenu.setVisible(false);
		deckMenu.setVisible(false);
	}
	
	/**
	 * Helper button has been pressed.
	 * 
	 * @param helperButton Button instance.
	 * @param buttonState Button state.
	 */
	public boolean onHelperButtonTouch(CGHelperButton helperButton, CGHelperButton.ButtonState buttonState)
	{
		boolean handled = false;
		
		// Touches are ignored while a helper alert is on screen, and only when the reported state
		// is NORMAL; otherwise the method returns false.
		if (!CGHelperAlert.getIsHelperAlertDisplayed() && buttonState == CGHelperButton.ButtonState.NORMAL)
		{
			// The click sound plays before the button is matched, so it also plays for a button
			// that matches none of the branches below.
			CGSoundManager.getInstance().playSound(CGSoundManager.SoundType.CLICK);
			
			// Every branch follows the same order: deselect all buttons, select the pressed one,
			// then switch the submenu, so the highlighted tab and the visible submenu stay paired.
			if (helperButton == levelButton)
			{
				unselectAllMenuButtons();
				levelButton.setState(CGHelperButton.ButtonState.SELECTED);
				setActiveSubmenu(levelMenu);
			}
			else if (helperButton == rulesButton)
			{
				unselectAllMenuButtons();
				rulesButton.setState(CGHelperButton.ButtonState.SELECTED);
				setActiveSubmenu(rulesMenu);
			}
			else if (helperButton == chatButton)
			{
				unselectAllMenuButtons();
				chatButton.setState(CGHelperButton.ButtonState.SELECTED);
				setActiveSubmenu(chatMenu);
			}
			else if (helperButton == audioButton)
			{
				unselectAllMenuButtons();
				audioButton.setState(CGHelperButton.ButtonState.SELECTED);
				setActiveSubmenu(audioMenu);
			}
			else if (helperButton == themeButton)
			{
				unselectAllMenuButtons();
				themeButton.setState(CGHelperButton.ButtonState.SELECTED);
				setActiveSubmenu(themeMenu);
			}
			else if (helperButton == deckButton)
			{
				unselectAllMenuButtons();
				deckButton.setState(CGHelperButton.ButtonState.SELECTED);
				setActiveSubmenu(deckMenu);
			}
			
			// Once the alert and state check passes, the touch is reported as handled, even if the
			// button matched none of the branches.
			handled = true;
		}
		
		return handled;
	}
}
