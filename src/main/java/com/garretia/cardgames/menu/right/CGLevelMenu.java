/*
 * Base panel for choosing a difficulty level, which also lets listeners hear about level and hint
 * changes. The constructor is protected and only attaches the panel, so nothing is shown until
 * createButtons, also protected, is called. createButtons adds a title and four level buttons in a
 * row, with all but the easy button starting DISABLED. hintButton is never created here, but
 * destroy handles it like the others. The touch callback here consumes nothing, and
 * fireOnLevelChange and fireOnHintChange are protected, so level logic and notifications must come
 * from code that extends or reuses this class.
 */
package com.garretia.cardgames.menu.right;

import com.garretia.cardgames.CGConstant;
import com.garretia.cardgames.CGMainActivity;
import com.garretia.cardgames.R;
import com.garretia.cardgames.helper.CGHelperButton;
import com.garretia.cardgames.helper.CGHelperButton.ButtonState;
import com.garretia.cardgames.helper.CGHelperButton.ButtonType;
import com.garretia.cardgames.helper.CGHelperButton.IHelperButtonListener;
import com.garretia.cardgames.manager.CGFontManager;
import com.garretia.cardgames.manager.CGFontManager.FontSize;
import com.garretia.cardgames.manager.CGFontManager.FontWeight;
import com.garretia.cardgames.manager.CGGraphicManager;
import com.garretia.cardgames.manager.CGGraphicManager.TextureType;
import com.garretia.cardgames.manager.CGMenuManager;
import com.garretia.cardgames.texture.MenuRightTexture;

import java.util.ArrayList;

import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.text.Text;
import org.andengine.util.adt.color.Color;

public class CGLevelMenu extends Entity implements IHelperButtonListener {
	/*
	 * Buttons
	 */
	protected CGHelperButton easyLevelButton;

	/*
	 * Buttons
	 */
	protected CGHelperButton mediumLevelButton;

	/*
	 * Buttons
	 */
	protected CGHelperButton hardLevelButton;

	/*
	 * Buttons
	 */
	protected CGHelperButton proLevelButton;

	/*
	 * Buttons
	 */
	protected CGHelperButton hintButton;

	/*
	 * Listener
	 */
	private ArrayList<ILevelMenuListener> listeners = new ArrayList<ILevelMenuListener>();

	/**
	 * onLevelChange carries a level number whose meaning is set by the caller of
	 * fireOnLevelChange; onHintChange carries whether hints should show.
	 */
	public interface ILevelMenuListener {
		void onLevelChange(final int levelNumber);

		void onHintChange(final boolean isHintVisible);
	}

	/**
	 * Duplicate registrations are ignored, so each listener gets one call per event.
	 */
	public synchronized void addListener(final ILevelMenuListener levelListener) {
		if (!listeners.contains(levelListener)) {
			listeners.add(levelListener);
		}
	}

	public synchronized void removeListener(final ILevelMenuListener levelListener) {
		if (listeners.contains(levelListener)) {
			listeners.remove(levelListener);
		}
	}

	/**
	 * Notifies listeners in registration order while holding this object's lock; the two fire
	 * methods share that lock with add and remove.
	 */
	protected synchronized void fireOnLevelChange(final int levelNumber) {
		ILevelMenuListener levelListener;
		for (int i = 0; i < listeners.size(); i++) {
			levelListener = listeners.get(i);
			levelListener.onLevelChange(levelNumber);
		}
	}

	protected synchronized void fireOnHintChange(final boolean isHintVisible) {
		ILevelMenuListener levelListener;
		for (int i = 0; i < listeners.size(); i++) {
			levelListener = listeners.get(i);
			levelListener.onHintChange(isHintVisible);
		}
	}

	/**
	 * Because createButtons is not called here, the button fields stay null until something calls
	 * it, and destroy copes with that through its null checks.
	 */
	protected CGLevelMenu(final Entity parent, final float pX, final float pY, final float pWidth, final float pHeight) {
		super(pX, pY, pWidth, pHeight);

		/* Attach */
		parent.attachChild(this);
	}

	/**
	 * Every button, including the never-created hintButton, is null-checked, so destroy works
	 * whether or not createButtons ran, and a repeated call does nothing more to them.
	 */
	public void destroy() {
		if (easyLevelButton != null) {
			easyLevelButton.destroy();
			easyLevelButton = null;
		}

		if (mediumLevelButton != null) {
			mediumLevelButton.destroy();
			mediumLevelButton = null;
		}

		if (hardLevelButton != null) {
			hardLevelButton.destroy();
			hardLevelButton = null;
		}

		if (proLevelButton != null) {
			proLevelButton.destroy();
			proLevelButton = null;
		}

		if (hintButton != null) {
			hintButton.destroy();
			hintButton = null;
		}

		// Removal from the scene and disposal are posted to the update thread, so they happen
		// between frames and after the buttons above are released.
		CGMainActivity.getMainActivity().runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				CGLevelMenu.this.detachChildren();
				CGLevelMenu.this.detachSelf();
				CGLevelMenu.this.dispose();
			}

		});
	}

	/* ************************************** */
	/* Buttons */
	/* ************************************** */

	protected void createButtons() {
		/* Create level title */

		final Text levelText = new Text(mWidth * 0.325f, mHeight * 0.68f, CGFontManager.getInstance().getFont(FontWeight.REGULAR, FontSize.SIZE_14),
				CGMainActivity.getMainActivity().getString(R.string.menuright_level_leveltitle), CGMainActivity.getMainActivity()
						.getVertexBufferObjectManager());
		// The title sits at 0.325 of the width, halfway between the first button at 0.1 and the
		// last at 0.55, so it is centred over the row.
		levelText.setColor(Color.WHITE);
		final Rectangle levelBackground = new Rectangle(mWidth * 0.325f, mHeight * 0.68f, levelText.getWidth() + 15, levelText.getHeight(),
				CGMainActivity.getMainActivity().getVertexBufferObjectManager());
		levelBackground.setColor(CGConstant.COLOR_YELLOW);
		attachChild(levelBackground);
		attachChild(levelText);

		/* Create easy button */
		easyLevelButton = new CGHelperButton(mWidth * 0.1f, mHeight * 0.4f, CGGraphicManager.getInstance().getTextureRegion(TextureType.MENU_RIGHT, MenuRightTexture.EASYBUTTONNORMAL_2X_ID),
				CGGraphicManager.getInstance().getTextureRegion(TextureType.MENU_RIGHT, MenuRightTexture.EASYBUTTONSELECTED_2X_ID),
				CGGraphicManager.getInstance().getTextureRegion(TextureType.MENU_RIGHT, MenuRightTexture.EASYBUTTONDISABLED_2X_ID),
				CGMainActivity.getMainActivity().getString(R.string.game_leveleasy),
				CGMainActivity.getMainActivity().getString(R.string.game_leveleasy),
				CGMainActivity.getMainActivity().getString(R.string.game_leveleasy),
				CGConstant.COLOR_BLACK,
				CGConstant.COLOR_BLACK,
				CGConstant.COLOR_BLACK,
				CGFontManager.getInstance().getFont(FontWeight.LIGHT, FontSize.SIZE_12),
				ButtonType.IMAGE_LABEL_BIG,
				CGMenuManager.getParentScene(), this);
		attachChild(easyLevelButton);

		/* Create medium button */
		mediumLevelButton = new CGHelperButton(mWidth * 0.25f, mHeight * 0.4f, CGGraphicManager.getInstance().getTextureRegion(TextureType.MENU_RIGHT, MenuRightTexture.NORMALBUTTONNORMAL_2X_ID),
				CGGraphicManager.getInstance().getTextureRegion(TextureType.MENU_RIGHT, MenuRightTexture.NORMALBUTTONSELECTED_2X_ID),
				CGGraphicManager.getInstance().getTextureRegion(TextureType.MENU_RIGHT, MenuRightTexture.NORMALBUTTONDISABLED_2X_ID),
				CGMainActivity.getMainActivity().getString(R.string.game_levelmedium),
				CGMainActivity.getMainActivity().getString(R.string.game_levelmedium),
				CGMainActivity.getMainActivity().getString(R.string.game_levelmedium),
				CGConstant.COLOR_BLACK,
				CGConstant.COLOR_BLACK,
				CGConstant.COLOR_BLACK,
				CGFontManager.getInstance().getFont(FontWeight.LIGHT, FontSize.SIZE_12),
				ButtonType.IMAGE_LABEL_BIG,
				CGMenuManager.getParentScene(), this);
		// Only the easy button is left in its starting state; medium, hard and pro are set
		// DISABLED right after creation, before being attached.
		mediumLevelButton.setState(ButtonState.DISABLED);
		attachChild(mediumLevelButton);

		/* Create hard button */
		hardLevelButton = new CGHelperButton(mWidth * 0.4f, mHeight * 0.4f, CGGraphicManager.getInstance().getTextureRegion(TextureType.MENU_RIGHT, MenuRightTexture.HARDBUTTONNORMAL_2X_ID),
				CGGraphicManager.getInstance().getTextureRegion(TextureType.MENU_RIGHT, MenuRightTexture.HARDBUTTONSELECTED_2X_ID),
				CGGraphicManager.getInstance().getTextureRegion(TextureType.MENU_RIGHT, MenuRightTexture.HARDBUTTONDISABLED_2X_ID),
				CGMainActivity.getMainActivity().getString(R.string.game_levelhard),
				CGMainActivity.getMainActivity().getString(R.string.game_levelhard),
				CGMainActivity.getMainActivity().getString(R.string.game_levelhard),
				CGConstant.COLOR_BLACK,
				CGConstant.COLOR_BLACK,
				CGConstant.COLOR_BLACK,
				CGFontManager.getInstance().getFont(FontWeight.LIGHT, FontSize.SIZE_12),
				ButtonType.IMAGE_LABEL_BIG,
				CGMenuManager.getParentScene(), this);
		hardLevelButton.setState(ButtonState.DISABLED);
		attachChild(hardLevelButton);

		/* Create pro button */
		proLevelButton = new CGHelperButton(mWidth * 0.55f, mHeight * 0.4f, CGGraphicManager.getInstance().getTextureRegion(TextureType.MENU_RIGHT, MenuRightTexture.PROBUTTONNORMAL_2X_ID),
				CGGraphicManager.getInstance().getTextureRegion(TextureType.MENU_RIGHT, MenuRightTexture.PROBUTTONSELECTED_2X_ID),
				CGGraphicManager.getInstance().getTextureRegion(TextureType.MENU_RIGHT, MenuRightTexture.PROBUTTONDISABLED_2X_ID),
				CGMainActivity.getMainActivity().getString(R.string.game_levelpro),
				CGMainActivity.getMainActivity().getString(R.string.game_levelpro),
				CGMainActivity.getMainActivity().getString(R.string.game_levelpro),
				CGConstant.COLOR_BLACK,
				CGConstant.COLOR_BLACK,
				CGConstant.COLOR_BLACK,
				CGFontManager.getInstance().getFont(FontWeight.LIGHT, FontSize.SIZE_12),
				ButtonType.IMAGE_LABEL_BIG,
				CGMenuManager.getParentScene(), this);
		proLevelButton.setState(ButtonState.DISABLED);
		attachChild(proLevelButton);
	}

	/* ************************************** */
	/* Callbacks */
	/* ************************************** */

	@Override
	public boolean onHelperButtonTouch(final CGHelperButton helperButton, final ButtonState state) {
		// Returns false for every touch, so no button press is consumed or changes state here.
		return false;
	}

}
