/*
 * A touchable scene entity that acts as a button with three visual states, each drawn by its own
 * sprite and, for every type but IMAGE, its own text label. The constructor builds the children,
 * sizes and places them by type through updateLayout, shows the NORMAL set and registers the
 * entity as a touch area on the parent scene. setState switches which sprite and label are
 * visible. A touch release reports the current state to the listener, which decides what to do
 * with it. destroy removes the registration and queues detaching and disposal on the engine's
 * update thread.
 */
package com.garretia.cardgames.helper;

import com.garretia.cardgames.CGMainActivity;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.AutoWrap;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.adt.align.HorizontalAlign;
import org.andengine.util.adt.color.Color;

public class CGHelperButton extends Entity {

	/**
	 * Layout variants: IMAGE has no labels; LABEL and LABEL_SPECIAL take the larger of sprite and
	 * label height; IMAGE_LABEL and IMAGE_LABEL_BIG keep the sprite height and place the label at
	 * different heights over it.
	 */
	public static enum ButtonType {
		IMAGE, LABEL, LABEL_SPECIAL, IMAGE_LABEL, IMAGE_LABEL_BIG
	}

	public static enum ButtonState {
		NORMAL, SELECTED, DISABLED
	}

	/**
	 * Called on each touch release with the state the button is in, disabled included; the return
	 * value goes back to the engine as whether the touch was handled.
	 */
	public interface IHelperButtonListener {
		boolean onHelperButtonTouch(final CGHelperButton menuButton,
				final ButtonState buttonState);
	}

	/**
	 * Label fields stay null for IMAGE buttons; every access to them is guarded by a type check.
	 */
	private Text textNormal;
	private Text textSelected;
	private Text textDisabled;

	private Sprite spriteNormal;
	private Sprite spriteSelected;
	private Sprite spriteDisabled;

	private IHelperButtonListener listener;
	private ButtonType type;
	/**
	 * Starts null, so the first setState(NORMAL) in the constructor is never skipped by the
	 * equality check.
	 */
	private ButtonState state;

	private CGHelperScene parentScene;

	/**
	 * Returns false when no listener is set, which is also the case after destroy has cleared it.
	 */
	private synchronized boolean fireOnHelperButtonTouch(
			final CGHelperButton helperButton, final ButtonState buttonState)
	{
		boolean triggered = false;

		if (this.listener != null) {
			triggered = this.listener
					.onHelperButtonTouch(helperButton, buttonState);
		}
		return triggered;
	}

	public void setState(final ButtonState state) {
		// Setting the current state again does nothing, so repeated calls make no visibility
		// changes.
		if (this.state != state) {
			/* Update state. */
			this.state = state;

			// After each branch exactly one of the three sprites is visible, and for labelled
			// types exactly one of the three labels.
			switch (this.state) {
			case NORMAL:
				this.spriteNormal.setVisible(true);
				this.spriteSelected.setVisible(false);
				this.spriteDisabled.setVisible(false);

				if (this.type != ButtonType.IMAGE) {
					this.textNormal.setVisible(true);
					this.textSelected.setVisible(false);
					this.textDisabled.setVisible(false);
				}
				break;
			case SELECTED:
				this.spriteNormal.setVisible(false);
				this.spriteSelected.setVisible(true);
				this.spriteDisabled.setVisible(false);

				if (this.type != ButtonType.IMAGE) {
					this.textNormal.setVisible(false);
					this.textSelected.setVisible(true);
					this.textDisabled.setVisible(false);
				}
				break;
			case DISABLED:
				this.spriteNormal.setVisible(false);
				this.spriteSelected.setVisible(false);
				this.spriteDisabled.setVisible(true);

				if (this.type != ButtonType.IMAGE) {
					this.textNormal.setVisible(false);
					this.textSelected.setVisible(false);
					this.textDisabled.setVisible(true);
				}
				break;
			}
		}
	}

	public ButtonState getState() {
		return this.state;
	}

	/**
	 * The order of steps matters: updateLayout reads the sizes of the sprites and labels created
	 * before it, and setState needs all of them to exist.
	 */
	public CGHelperButton(final float x, final float y,
			final ITextureRegion normalTextureRegion,
			final ITextureRegion selectedTextureRegion,
			final ITextureRegion disabledTextureRegion,
			final String textNormal, final String textSelected,
			final String textDisabled, final Color colorNormal,
			final Color colorSelected, final Color colorDisabled,
			final Font font, final ButtonType type,
			final CGHelperScene parentScene,
			final IHelperButtonListener listener)
	{
		/* Initialize. */
		this.listener = listener;
		this.parentScene = parentScene;
		this.type = type;

		/* Create entity. */
		this.createSprites(normalTextureRegion, selectedTextureRegion,
				disabledTextureRegion);
		// Text, colour and font arguments are ignored for IMAGE buttons, which is what lets the
		// shorter constructor pass null for all of them.
		if (this.type != ButtonType.IMAGE) {
			this.createLabels(textNormal, textSelected, textDisabled,
					colorNormal, colorSelected, colorDisabled, font);
		}
		this.updateLayout(x, y);
		this.setState(ButtonState.NORMAL);

		/* Register as touchable entity. */
		this.parentScene.registerTouchArea(this);
	}

	/**
	 * Image-only button: delegates with null texts, colours and font and the IMAGE type.
	 */
	public CGHelperButton(final float x, final float y,
			final ITextureRegion normalTextureRegion,
			final ITextureRegion selectedTextureRegion,
			final ITextureRegion disabledTextureRegion,
			final CGHelperScene parentScene,
			final IHelperButtonListener listener)
	{
		this(x, y, normalTextureRegion, selectedTextureRegion,
				disabledTextureRegion, null, null, null, null, null, null,
				null, ButtonType.IMAGE, parentScene, listener);
	}

	/**
	 * Replaces the three label texts only; the button size and label positions computed at
	 * construction are left as they were.
	 */
	public void updateButton(final String textNormal,
			final String textSelected, final String textDisabled)
	{
		if (this.type != ButtonType.IMAGE) {
			this.textNormal.setText(textNormal);
			this.textSelected.setText(textSelected);
			this.textDisabled.setText(textDisabled);
		}
	}

	/**
	 * Clears the listener and the touch registration at once, so no further touches are reported,
	 * while detaching and disposing each child and then the button itself is queued for the
	 * engine's update thread.
	 */
	public void destroy() {
		/* Clear listener. */
		this.listener = null;

		/* Unregister from touch handler. */
		this.parentScene.unregisterTouchArea(this);

		/* Detach and destroy entity. */
		if (this.textNormal != null) {
			// Each child field is null-checked now but dereferenced later inside the runnable, and
			// it is set to null only after it has been disposed.
			CGMainActivity.getMainActivity().runOnUpdateThread(new Runnable()
			{
				@Override
				public void run() {
					CGHelperButton.this.textNormal.detachSelf();
					CGHelperButton.this.textNormal.dispose();
					CGHelperButton.this.textNormal = null;
				}
			});
		}
		if (this.textSelected != null) {
			CGMainActivity.getMainActivity().runOnUpdateThread(new Runnable()
			{
				@Override
				public void run() {
					CGHelperButton.this.textSelected.detachSelf();
					CGHelperButton.this.textSelected.dispose();
					CGHelperButton.this.textSelected = null;
				}
			});
		}
		if (this.textDisabled != null) {
			CGMainActivity.getMainActivity().runOnUpdateThread(new Runnable()
			{
				@Override
				public void run() {
					CGHelperButton.this.textDisabled.detachSelf();
					CGHelperButton.this.textDisabled.dispose();
					CGHelperButton.this.textDisabled = null;
				}
			});
		}
		if (this.spriteNormal != null) {
			CGMainActivity.getMainActivity().runOnUpdateThread(new Runnable()
			{
				@Override
				public void run() {
					CGHelperButton.this.spriteNormal.detachSelf();
					CGHelperButton.this.spriteNormal.dispose();
					CGHelperButton.this.spriteNormal = null;
				}
			});
		}
		if (this.spriteSelected != null) {
			CGMainActivity.getMainActivity().runOnUpdateThread(new Runnable()
			{
				@Override
				public void run() {
					CGHelperButton.this.spriteSelected.detachSelf();
					CGHelperButton.this.spriteSelected.dispose();
					CGHelperButton.this.spriteSelected = null;
				}
			});
		}
		if (this.spriteDisabled != null) {
			CGMainActivity.getMainActivity().runOnUpdateThread(new Runnable()
			{
				@Override
				public void run() {
					CGHelperButton.this.spriteDisabled.detachSelf();
					CGHelperButton.this.spriteDisabled.dispose();
					CGHelperButton.this.spriteDisabled = null;
				}
			});
		}
		// Queued after the per-child tasks and removes the button from its own parent.
		CGMainActivity.getMainActivity().runOnUpdateThread(new Runnable()
		{
			@Override
			public void run() {
				CGHelperButton.this.detachChildren();
				CGHelperButton.this.detachSelf();
				CGHelperButton.this.dispose();
			}
		});
	}

	/**
	 * All three sprites start at 0,0 and share the activity's vertex buffer object manager;
	 * updateLayout positions them afterwards.
	 */
	private void createSprites(final ITextureRegion normalTextureRegion,
			final ITextureRegion selectedTextureRegion,
			final ITextureRegion disabledTextureRegion)
	{
		/* Normal state. */
		this.spriteNormal = new Sprite(0, 0, normalTextureRegion,
				CGMainActivity.getMainActivity().getVertexBufferObjectManager());
		this.attachChild(this.spriteNormal);

		/* Selected state. */
		this.spriteSelected = new Sprite(0, 0, selectedTextureRegion,
				CGMainActivity.getMainActivity().getVertexBufferObjectManager());
		this.attachChild(this.spriteSelected);

		/* Disabled state. */
		this.spriteDisabled = new Sprite(0, 0, disabledTextureRegion,
				CGMainActivity.getMainActivity().getVertexBufferObjectManager());
		this.attachChild(this.spriteDisabled);
	}

	/**
	 * Each label gets its own colour and centred horizontal alignment, and all three use the same
	 * font; their positions come from updateLayout.
	 */
	private void createLabels(final String textNormal,
			final String textSelected, final String textDisabled,
			final Color colorNormal, final Color colorSelected,
			final Color colorDisabled, final Font font)
	{
		/* Normal state. */
		this.textNormal = new Text(0, 0, font, textNormal,
				CGMainActivity.getMainActivity().getVertexBufferObjectManager());
		this.textNormal.setColor(colorNormal);
		this.textNormal.setHorizontalAlign(HorizontalAlign.CENTER);
		this.attachChild(this.textNormal);

		/* Selected state. */
		this.textSelected = new Text(0, 0, font, textSelected,
				CGMainActivity.getMainActivity().getVertexBufferObjectManager());
		this.textSelected.setColor(colorSelected);
		this.textSelected.setHorizontalAlign(HorizontalAlign.CENTER);
		this.attachChild(this.textSelected);

		/* Disabled state. */
		this.textDisabled = new Text(0, 0, font, textDisabled,
				CGMainActivity.getMainActivity().getVertexBufferObjectManager());
		this.textDisabled.setColor(colorDisabled);
		this.textDisabled.setHorizontalAlign(HorizontalAlign.CENTER);
		this.attachChild(this.textDisabled);
	}

	/**
	 * Sizes the button to fit its normal sprite and label, then places every child by type. Width
	 * is the larger of sprite and label width: a 200x80 sprite with a 240x30 LABEL label gives a
	 * 240x80 button, and an IMAGE_LABEL with the same sizes is also 240x80 because its height
	 * follows the sprite only.
	 */
	private void updateLayout(final float x, final float y) {
		/* Calculate new entity size. */
		final float spriteWidth = this.spriteNormal.getWidth();
		final float spriteHeight = this.spriteNormal.getHeight();
		final float textWidth = (this.type != ButtonType.IMAGE) ? this.textNormal
				.getWidth() : 0;
		final float textHeight = (this.type != ButtonType.IMAGE) ? this.textNormal
				.getHeight() : 0;

		final float entityWidth = ((spriteWidth > textWidth) ? spriteWidth
				: textWidth);
		float entityHeight = 0;
		switch (this.type) {
		case IMAGE:
			entityHeight = spriteHeight;
			break;
		case LABEL:
			entityHeight = ((spriteHeight > textHeight) ? spriteHeight
					: textHeight);
			break;
		case LABEL_SPECIAL:
			entityHeight = ((spriteHeight > textHeight) ? spriteHeight
					: textHeight);
			break;
		case IMAGE_LABEL:
			entityHeight = spriteHeight;
			break;
		case IMAGE_LABEL_BIG:
			entityHeight = spriteHeight;
			break;
		}

		/* Update entity properties. */
		this.setWidth(entityWidth);
		this.setHeight(entityHeight);
		this.setPosition(x, y);

		/* Update sprite and label properties. */
		this.spriteNormal.setPosition(this.mWidth * 0.5f, this.mHeight - entityHeight * 0.5f);
		this.spriteSelected.setPosition(this.mWidth * 0.5f, this.mHeight - entityHeight * 0.5f);
		this.spriteDisabled.setPosition(this.mWidth * 0.5f, this.mHeight - entityHeight * 0.5f);
		switch (this.type) {
		case IMAGE:
			break;
		// For LABEL the labels share the sprites' centre point.
		case LABEL:
			this.textNormal.setPosition(this.mWidth * 0.5f, this.mHeight * 0.5f);
			this.textSelected.setPosition(this.mWidth * 0.5f, this.mHeight * 0.5f);
			this.textDisabled.setPosition(this.mWidth * 0.5f, this.mHeight * 0.5f);
			break;
		// LABEL_SPECIAL sets the labels at 55% of the width and 45% of the height and wraps words
		// at 80% of the width, which is 192 for a 240-wide button.
		case LABEL_SPECIAL:
			this.textNormal.setPosition(this.mWidth * 0.55f, this.mHeight * 0.45f);
			this.textNormal.setAutoWrap(AutoWrap.WORDS);
			this.textNormal.setAutoWrapWidth(this.mWidth * 0.8f);
			this.textSelected.setPosition(this.mWidth * 0.55f, this.mHeight * 0.45f);
			this.textSelected.setAutoWrap(AutoWrap.WORDS);
			this.textSelected.setAutoWrapWidth(this.mWidth * 0.8f);
			this.textDisabled.setPosition(this.mWidth * 0.55f, this.mHeight * 0.45f);
			this.textDisabled.setAutoWrap(AutoWrap.WORDS);
			this.textDisabled.setAutoWrapWidth(this.mWidth * 0.8f);
			break;
		// Labels sit at 22% of the button height for IMAGE_LABEL (17.6 for an 80-high button) and
		// at 8% of it for IMAGE_LABEL_BIG.
		case IMAGE_LABEL:
			this.textNormal.setPosition(this.mWidth * 0.5f, this.mHeight * 0.22f);
			this.textSelected.setPosition(this.mWidth * 0.5f, this.mHeight * 0.22f);
			this.textDisabled.setPosition(this.mWidth * 0.5f, this.mHeight * 0.22f);
			break;
		case IMAGE_LABEL_BIG:
			this.textNormal.setPosition(this.mWidth * 0.5f, this.mHeight * 0.08f);
			this.textSelected.setPosition(this.mWidth * 0.5f, this.mHeight * 0.08f);
			this.textDisabled.setPosition(this.mWidth * 0.5f, this.mHeight * 0.08f);
			break;
		}
	}

	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent,
			final float pTouchAreaLocalX, final float pTouchAreaLocalY)
	{

		// Only the release of a touch is reported; down and move events return false and are not
		// consumed here.
		if (pSceneTouchEvent.isActionUp()) {
			return this.fireOnHelperButtonTouch(this, this.getState());
		} else {
			return false;
		}

	}
}
