/*
 * Builds a panel with two toggle buttons, one for sound and one for music, each under a white
 * title on a yellow bar. The toggles are kept in step with the flags stored in
 * CGSharedPreferences. The constructor lays out all children first, reads the stored flags to mark
 * enabled buttons as SELECTED, and only then attaches the panel to its parent. Each accepted touch
 * flips both the stored flag and the button state, and the music toggle also pauses or plays the
 * theme music. destroy releases the buttons at once and leaves detaching and disposing to the
 * engine's update thread.
 */
package com.garretia.cardgames.menu.right;

import com.garretia.cardgames.CGConstant;
import com.garretia.cardgames.CGMainActivity;
import com.garretia.cardgames.R;
import com.garretia.cardgames.helper.CGHelperAlert;
import com.garretia.cardgames.helper.CGHelperButton;
import com.garretia.cardgames.helper.CGHelperButton.ButtonState;
import com.garretia.cardgames.helper.CGHelperButton.ButtonType;
import com.garretia.cardgames.helper.CGHelperButton.IHelperButtonListener;
import com.garretia.cardgames.helper.CGHelperMenu;
import com.garretia.cardgames.manager.CGFontManager;
import com.garretia.cardgames.manager.CGFontManager.FontSize;
import com.garretia.cardgames.manager.CGFontManager.FontWeight;
import com.garretia.cardgames.manager.CGGraphicManager;
import com.garretia.cardgames.manager.CGGraphicManager.TextureType;
import com.garretia.cardgames.manager.CGMenuManager;
import com.garretia.cardgames.manager.CGSharedPreferences;
import com.garretia.cardgames.manager.CGSoundManager;
import com.garretia.cardgames.manager.CGSoundManager.SoundType;
import com.garretia.cardgames.manager.CGThemeManager;
import com.garretia.cardgames.texture.MenuRightTexture;

import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.text.Text;
import org.andengine.util.adt.color.Color;

public class CGAudioMenu extends Entity implements IHelperButtonListener {
	/*
	 * Button
	 */
	private CGHelperButton soundButton;

	/*
	 * Button
	 */
	private CGHelperButton musicButton;

	/**
	 * super sets mWidth and mHeight, which createButtons uses for every position, so the call
	 * order matters; parent must be non-null because attachChild is called on it.
	 */
	public CGAudioMenu(Entity parent, float pX, float pY, float pWidth, float pHeight) {
		super(pX, pY, pWidth, pHeight);

		/* Create buttons */
		createButtons();

		/* Attach */
		parent.attachChild(this);
	}

	/**
	 * Buttons are destroyed and their fields set to null right away, so a second call skips them
	 * and a touch callback arriving later no longer matches either field.
	 */
	public void destroy() {
		if (soundButton != null) {
			soundButton.destroy();
			soundButton = null;
		}
		if (musicButton != null) {
			musicButton.destroy();
			musicButton = null;
		}

		// Scene-graph removal is posted to the engine's update thread rather than done on the
		// caller's thread, so the entity is not detached while the engine is walking its children
		// during a frame.
		CGMainActivity.getMainActivity().runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				CGAudioMenu.this.detachChildren();
				CGAudioMenu.this.detachSelf();
				CGAudioMenu.this.dispose();
			}

		});
	}

	/* ************************************** */
	/* Buttons */
	/* ************************************** */

	private void createButtons() {
		/* Create sound title */
		final Text soundText = new Text(mWidth * 0.3f, mHeight * 0.68f, CGFontManager.getInstance().getFont(FontWeight.REGULAR, FontSize.SIZE_14),
				CGMainActivity.getMainActivity().getString(R.string.menuright_audio_soundtitle), CGMainActivity.getMainActivity()
						.getVertexBufferObjectManager());
		soundText.setColor(Color.WHITE);
		// The bar uses the title's position and is 15 units wider than the text, so yellow shows
		// around it; it is attached before the text so the text draws over it.
		final Rectangle soundBackground = new Rectangle(mWidth * 0.3f, mHeight * 0.68f, soundText.getWidth() + 15, soundText.getHeight(),
				CGMainActivity.getMainActivity().getVertexBufferObjectManager());
		soundBackground.setColor(CGConstant.COLOR_YELLOW);
		attachChild(soundBackground);
		attachChild(soundText);

		/* Create sound button */
		this.soundButton = new CGHelperButton(mWidth * 0.3f, mHeight * 0.4f, CGGraphicManager.getInstance()
				.getTextureRegion(TextureType.MENU_RIGHT, MenuRightTexture.SOUNDBUTTONNORMAL_2X_ID),
				CGGraphicManager.getInstance().getTextureRegion(TextureType.MENU_RIGHT, MenuRightTexture.SOUNDBUTTONSELECTED_2X_ID),
				CGGraphicManager.getInstance().getTextureRegion(TextureType.MENU_RIGHT, MenuRightTexture.SOUNDBUTTONNORMAL_2X_ID),
				CGMainActivity.getMainActivity().getString(R.string.menuright_audio_sounddisabled),
				CGMainActivity.getMainActivity().getString(R.string.menuright_audio_soundenabled),
				CGMainActivity.getMainActivity().getString(R.string.menuright_audio_sounddisabled),
				CGConstant.COLOR_BLACK,
				CGConstant.COLOR_BLACK,
				CGConstant.COLOR_BLACK,
				CGFontManager.getInstance().getFont(FontWeight.LIGHT, FontSize.SIZE_12),
				ButtonType.IMAGE_LABEL_BIG,
				CGMenuManager.getParentScene(), this);
		attachChild(soundButton);

		// Only the enabled case is set here: a disabled preference leaves the button in whatever
		// state CGHelperButton starts in.
		if (CGSharedPreferences.getInstance().getIsSoundEnabled()) {
			soundButton.setState(ButtonState.SELECTED);
		}

		/* Create music title */
		final Text musicText = new Text(mWidth * 0.7f, mHeight * 0.68f, CGFontManager.getInstance().getFont(FontWeight.REGULAR, FontSize.SIZE_14),
				CGMainActivity.getMainActivity().getString(R.string.menuright_audio_musictitle), CGMainActivity.getMainActivity()
						.getVertexBufferObjectManager());
		musicText.setColor(Color.WHITE);
		final Rectangle musicBackground = new Rectangle(mWidth * 0.7f, mHeight * 0.68f, musicText.getWidth() + 15, musicText.getHeight(), CGMainActivity
				.getMainActivity().getVertexBufferObjectManager());
		musicBackground.setColor(CGConstant.COLOR_YELLOW);
		attachChild(musicBackground);
		attachChild(musicText);

		/* Create music button */
		this.musicButton = new CGHelperButton(mWidth * 0.7f, mHeight * 0.4f, CGGraphicManager.getInstance().getTextureRegion(TextureType.MENU_RIGHT, MenuRightTexture.MUSICBUTTONNORMAL_2X_ID),
				CGGraphicManager.getInstance().getTextureRegion(TextureType.MENU_RIGHT, MenuRightTexture.MUSICBUTTONSELECTED_2X_ID),
				CGGraphicManager.getInstance().getTextureRegion(TextureType.MENU_RIGHT, MenuRightTexture.MUSICBUTTONDISABLED_2X_ID),
				CGMainActivity.getMainActivity().getString(R.string.menuright_audio_musicdisabled),
				CGMainActivity.getMainActivity().getString(R.string.menuright_audio_musicenabled),
				CGMainActivity.getMainActivity().getString(R.string.menuright_audio_musicdisabled),
				CGConstant.COLOR_BLACK,
				CGConstant.COLOR_BLACK,
				CGConstant.COLOR_BLACK,
				CGFontManager.getInstance().getFont(FontWeight.LIGHT, FontSize.SIZE_12),
				ButtonType.IMAGE_LABEL_BIG,
				CGMenuManager.getParentScene(), this);
		attachChild(musicButton);

		if (CGSharedPreferences.getInstance().getIsMusicEnabled()) {
			musicButton.setState(ButtonState.SELECTED);
		}
	}

	/* ************************************** */
	/* Callbacks */
	/* ************************************** */

	@Override
	public boolean onHelperButtonTouch(final CGHelperButton helperButton, final ButtonState state) {
		boolean returnValue = false;

		// Touches are handled only when no helper alert is shown and
		// CGHelperMenu.getIsEntityVisibleRecusive(this) holds; otherwise the method returns false
		// and changes nothing.
		if (!CGHelperAlert.getIsHelperAlertDisplayed() && CGHelperMenu.getIsEntityVisibleRecusive(this)) {
			if (helperButton == soundButton) {
				CGSoundManager.getInstance().playSound(SoundType.CLICK);

				// The new state comes from the stored flag, not from the state argument, so a
				// button and its preference cannot drift apart: stored true becomes NORMAL plus
				// false, and stored false becomes SELECTED plus true.
				if (CGSharedPreferences.getInstance().getIsSoundEnabled()) {
					soundButton.setState(ButtonState.NORMAL);

					CGSharedPreferences.getInstance().setIsSoundEnabled(false);
				} else {
					soundButton.setState(ButtonState.SELECTED);

					CGSharedPreferences.getInstance().setIsSoundEnabled(true);
				}

				returnValue = true;
			} else if (helperButton == musicButton) {
				CGSoundManager.getInstance().playSound(SoundType.CLICK);

				if (CGSharedPreferences.getInstance().getIsMusicEnabled()) {
					musicButton.setState(ButtonState.NORMAL);

					CGSharedPreferences.getInstance().setIsMusicEnabled(false);

					// Unlike the sound toggle, the music toggle also acts at once on the theme
					// manager, pausing the selected theme's music when turned off and playing it
					// when turned on.
					CGThemeManager.getInstance().pauseThemeSelectedMusic();
				} else {
					musicButton.setState(ButtonState.SELECTED);

					CGSharedPreferences.getInstance().setIsMusicEnabled(true);

					CGThemeManager.getInstance().playThemeSelectedMusic();
				}

				returnValue = true;
			}
		}

		// Returns true only for a touch on one of the two buttons that passed the guard; a touch
		// on any other button returns false.
		return returnValue;
	}
}
