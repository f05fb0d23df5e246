/*
 * A modal dialog built as a scene entity. It has a full-screen translucent background and a scaled
 * sprite panel holding centred message text and up to two buttons, a cancel button and a main
 * button. The constructor builds everything, attaches it to the parent scene at the given z index
 * and leaves it invisible until display() or show() is called. Touching a button disables both
 * buttons and starts a shrink animation. When that animation finishes, onModifierFinished calls
 * the matching listener method and then destroy(), which detaches and disposes the entity on the
 * update thread. A static flag shared by every instance records whether an alert is up.
 */
package com.garretia.cardgames.helper;

import com.garretia.cardgames.CGConstant;
import com.garretia.cardgames.CGMainActivity;
import com.garretia.cardgames.helper.CGHelperButton.ButtonState;
import com.garretia.cardgames.helper.CGHelperButton.ButtonType;
import com.garretia.cardgames.helper.CGHelperButton.IHelperButtonListener;
import com.garretia.cardgames.manager.CGFontManager;
import com.garretia.cardgames.manager.CGFontManager.FontSize;
import com.garretia.cardgames.manager.CGFontManager.FontWeight;
import com.garretia.cardgames.manager.CGGraphicManager;
import com.garretia.cardgames.manager.CGGraphicManager.TextureType;
import com.garretia.cardgames.manager.CGSoundManager;
import com.garretia.cardgames.manager.CGSoundManager.SoundType;
import com.garretia.cardgames.texture.GameTexture;
import com.garretia.cardgames.view.CGCloseAlert;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.IEntityModifier.IEntityModifierListener;
import org.andengine.entity.modifier.ScaleModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.AutoWrap;
import org.andengine.entity.text.Text;
import org.andengine.util.adt.align.HorizontalAlign;
import org.andengine.util.adt.color.Color;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseBackIn;
import org.andengine.util.modifier.ease.EaseBackOut;

public class CGHelperAlert extends Entity implements IEntityModifierListener, IHelperButtonListener {
	
	/**
	 * Static, so one flag covers all alerts. display() and the start of the show animation set it;
	 * the end of any hide animation and destroy() clear it.
	 */
	private static boolean isHelperAlertDisplayed = false;

	private Sprite view;
	/**
	 * Bottom bar height, read before createView, which uses it to offset the panel vertically.
	 */
	private float height;

	private String message;
	private String cancelTitle;
	private String buttonTitle;
	
	protected CGHelperButton button;
	protected CGHelperButton cancel;
	
	private CGHelperScene parentScene;

	/**
	 * onModifierFinished tells the animations apart by comparing references with these fields, so
	 * each field must hold the modifier that was registered for it.
	 */
	protected ScaleModifier showModifier;
	protected ScaleModifier hideModifier;
	protected ScaleModifier positiveHideModifier;
	protected ScaleModifier negativeHideModifier;
	
	private IHelperAlertListener listener;

	/**
	 * Does nothing once destroy() has cleared the listener, or when the alert was built with a
	 * null listener.
	 */
	protected synchronized void fireOnHelperAlertButtonClick(CGHelperAlert helperAlert) {
		if(listener != null)
			listener.onHelperAlertButtonClick(helperAlert);
	}

	protected synchronized void fireOnHelperAlertCancelClick(CGHelperAlert helperAlert) {
		if(listener != null)
			listener.onHelperAlertCancelClick(helperAlert);
	}
	
	public static synchronized boolean getIsHelperAlertDisplayed() { return isHelperAlertDisplayed; }
	protected synchronized void setIsHelperAlertDisplayed(boolean isDisplayed) { isHelperAlertDisplayed = isDisplayed; }

	/**
	 * The build order matters. createView must run before createMessage, createCancel and
	 * createButton, because they attach to the panel and size themselves from it. updateLayout
	 * must run last, because it positions whichever buttons were created. sortChildren after
	 * attaching applies the z index among the scene's other children.
	 */
	public CGHelperAlert(String message, String cancelTitle, String buttonTitle, int zindex,
			CGHelperScene parentScene, IHelperAlertListener listener) {
		super();
		
		this.listener = listener;
		this.parentScene = parentScene;
		
		height = CGMainActivity.getMainActivity().getConstant().getBottomBarHeight();

		this.message = message;
		this.cancelTitle = cancelTitle;
		this.buttonTitle = buttonTitle;

		createBackground();
		createView();
		createMessage();
		createCancel();
		createButton();

		updateLayout();
		
		this.setZIndex(zindex);
		
		this.setVisible(false);
		
		this.parentScene.attachChild(this);
		this.parentScene.sortChildren();
	}
	
	/**
	 * Delegates with the default z index, then adds an upper and a lower text once the panel
	 * exists. The upper text sits at 84% of the panel height, the main message at 70% and the
	 * lower text at 55%.
	 */
	public CGHelperAlert(String messageUp, String message, String messageDown, String cancelTitle, String buttonTitle, CGHelperScene parentScene, IHelperAlertListener listener) {
		this(message, cancelTitle, buttonTitle, parentScene, listener);
		
		createOtherMessages(messageUp, messageDown);
	}

	public CGHelperAlert(String message, String cancelTitle, String buttonTitle, 
			CGHelperScene parentScene, IHelperAlertListener listener) {
		this(message, cancelTitle, buttonTitle, CGConstant.ALERT_ZINDEX, parentScene, listener);
	}
	
	/**
	 * Shows the alert at once, with no animation, at the scale set in createView.
	 */
	public void display() {
		this.setIsHelperAlertDisplayed(true);
		
		this.setVisible(true);
	}
	
	/**
	 * Grows the panel from scale 0 to the configured scale with an overshooting ease. This alert
	 * is the modifier's listener, so onModifierStarted makes it visible and sets the flag; show()
	 * therefore works without display().
	 */
	public void show() {
		showModifier = new ScaleModifier(CGConstant.ALERT_TIME, 0.0f, CGMainActivity.getMainActivity().getConstant().getScale(), this,
				EaseBackOut.getInstance());
		
		view.registerEntityModifier(showModifier);
	}

	/**
	 * A hide that no button started: when it finishes, the alert is destroyed without calling
	 * either listener method.
	 */
	public void hide() {
		hideModifier = new ScaleModifier(CGConstant.ALERT_TIME, CGMainActivity.getMainActivity().getConstant().getScale(), 0.0f, this,
				EaseBackIn.getInstance());
		
		view.registerEntityModifier(hideModifier);
	}
	
	/**
	 * true uses positiveHideModifier, which leads to onHelperAlertButtonClick; false uses
	 * negativeHideModifier, which leads to onHelperAlertCancelClick.
	 */
	public void hide(boolean isOtherButton) {
		if (isOtherButton) {
			positiveHideModifier = new ScaleModifier(CGConstant.ALERT_TIME, CGMainActivity.getMainActivity().getConstant().getScale(), 0.0f, this,
					EaseBackIn.getInstance());
			
			view.registerEntityModifier(positiveHideModifier);
		}
		else {
			negativeHideModifier = new ScaleModifier(CGConstant.ALERT_TIME, CGMainActivity.getMainActivity().getConstant().getScale(), 0.0f, this,
					EaseBackIn.getInstance());
			
			view.registerEntityModifier(negativeHideModifier);
		}
	}
	
	/**
	 * Clears the flag and the listener first, so no callback can reach the listener afterwards.
	 * Detaching and disposing the panel and this entity is queued with runOnUpdateThread instead
	 * of being done immediately, because AndEngine expects scene-graph changes on its update
	 * thread.
	 */
	public void destroy() {
		this.setIsHelperAlertDisplayed(false);

		this.listener = null;

		if(this.button != null) {
			this.button.destroy();
			this.button = null;
		}

		if(this.cancel != null) {
			this.cancel.destroy();
			this.cancel = null;
		}

		this.showModifier = null;
		this.hideModifier = null;

		this.positiveHideModifier = null;
		this.negativeHideModifier = null;

		if (view != null) {
			CGMainActivity.getMainActivity().runOnUpdateThread(new Runnable() {

				@Override
				public void run() {
					view.detachSelf();
					view.dispose();
					view = null;
				}
			});
		}

		CGMainActivity.getMainActivity().runOnUpdateThread(new Runnable() {

			@Override
			public void run() {
				detachChildren();
				detachSelf();
				dispose();
			}
		});
	}

	/**
	 * The rectangle sits at the camera centre with the full camera size. AndEngine positions
	 * entities by their centre, so it covers the whole screen and dims everything behind the
	 * alert.
	 */
	protected void createBackground() {
		Rectangle background = new Rectangle(CGMainActivity.getMainActivity().getConstant().getCameraWidth() * 0.5f,
				CGMainActivity.getMainActivity().getConstant().getCameraHeight() * 0.5f, CGMainActivity.getMainActivity()
				.getConstant().getCameraWidth(), CGMainActivity.getMainActivity().getConstant().getCameraHeight(),
				CGMainActivity.getMainActivity().getVertexBufferObjectManager());
		background.setColor(CGConstant.COLOR_BLACK_ALPHA);
		this.attachChild(background);
	}
	
	/**
	 * Centred horizontally. Vertically it sits at (cameraHeight + bar height) / 2, which shifts it
	 * by half the bar height: a camera 800 high with a bar of 100 gives y 450 instead of 400.
	 */
	private void createView() {
		view = new Sprite(CGMainActivity.getMainActivity().getConstant().getCameraWidth() * 0.5f, (CGMainActivity
				.getMainActivity().getConstant().getCameraHeight() + height) * 0.5f, CGGraphicManager.getInstance()
				.getTextureRegion(TextureType.GAME, GameTexture.BACKGROUNDALERT_ID), CGMainActivity.getMainActivity().getVertexBufferObjectManager());
		view.setScale(CGMainActivity.getMainActivity().getConstant().getScale());
		this.attachChild(view);
	}
	
	/**
	 * Coordinates are local to the panel and use its unscaled size, so the text stays in place
	 * when the panel is scaled. It wraps by words at 80% of the panel width.
	 */
	private void createMessage() {
		Text text = new Text(view.getWidth() * 0.5f, view.getHeight() * 0.7f, CGFontManager.getInstance()
				.getFont(FontWeight.LIGHT, FontSize.SIZE_16), message, CGMainActivity.getMainActivity()
				.getVertexBufferObjectManager());
		text.setColor(CGConstant.COLOR_BLACK);
		text.setAutoWrap(AutoWrap.WORDS);
		text.setAutoWrapWidth(view.getWidth() * 0.8f);
		text.setHorizontalAlign(HorizontalAlign.CENTER);
		view.attachChild(text);
	}

	private void createOtherMessages(String messageUp, String messageDown) {
		Text textUp = new Text(view.getWidth() * 0.5f, view.getHeight() * 0.84f, CGFontManager.getInstance()
				.getFont(FontWeight.LIGHT, FontSize.SIZE_16), messageUp, CGMainActivity.getMainActivity()
				.getVertexBufferObjectManager());
		textUp.setColor(CGConstant.COLOR_BLACK);
		textUp.setAutoWrap(AutoWrap.WORDS);
		textUp.setAutoWrapWidth(view.getWidth() * 0.8f);
		textUp.setHorizontalAlign(HorizontalAlign.CENTER);
		view.attachChild(textUp);
		
		Text textDown = new Text(view.getWidth() * 0.5f, view.getHeight() * 0.55f, CGFontManager.getInstance()
				.getFont(FontWeight.LIGHT, FontSize.SIZE_16), messageDown, CGMainActivity.getMainActivity()
				.getVertexBufferObjectManager());
		textDown.setColor(CGConstant.COLOR_BLACK);
		textDown.setAutoWrap(AutoWrap.WORDS);
		textDown.setAutoWrapWidth(view.getWidth() * 0.8f);
		textDown.setHorizontalAlign(HorizontalAlign.CENTER);
		view.attachChild(textDown);
	}
	
	/**
	 * The button is created only for a non-null, non-empty title. It uses the same gray texture
	 * and white label for all three states, and it reports its touches to this alert.
	 */
	private void createCancel() {
		if(cancelTitle != null && !cancelTitle.equals("")) {
			cancel = new CGHelperButton(0.0f, 0.0f,
										CGGraphicManager.getInstance().getTextureRegion(TextureType.GAME, GameTexture.BUTTONGRAY_ID),
										CGGraphicManager.getInstance().getTextureRegion(TextureType.GAME, GameTexture.BUTTONGRAY_ID),
										CGGraphicManager.getInstance().getTextureRegion(TextureType.GAME, GameTexture.BUTTONGRAY_ID),
										cancelTitle, cancelTitle, cancelTitle,
										Color.WHITE, Color.WHITE, Color.WHITE,
										CGFontManager.getInstance().getFont(FontWeight.LIGHT, FontSize.SIZE_16),
										ButtonType.LABEL, parentScene, this);
			
			view.attachChild(cancel);
		}
	}
	
	private void createButton() {
		if(buttonTitle != null && !buttonTitle.equals("")) {
			button = new CGHelperButton(0.0f, 0.0f,
					CGGraphicManager.getInstance().getTextureRegion(TextureType.GAME, GameTexture.BUTTONRED_ID),
					CGGraphicManager.getInstance().getTextureRegion(TextureType.GAME, GameTexture.BUTTONRED_ID),
					CGGraphicManager.getInstance().getTextureRegion(TextureType.GAME, GameTexture.BUTTONRED_ID),
					buttonTitle, buttonTitle, buttonTitle,
					Color.WHITE, Color.WHITE, Color.WHITE,
					CGFontManager.getInstance().getFont(FontWeight.LIGHT, FontSize.SIZE_16),
					ButtonType.LABEL, parentScene, this);

			view.attachChild(button);
		}
	}
	
	/**
	 * Places buttons in panel-local coordinates at a quarter of the panel height. Two buttons go
	 * to 25% and 75% of the width, so a width of 400 puts them at x 100 and 300. A single button
	 * is centred. With no buttons nothing moves. The local height hides the bar-height field.
	 */
	private void updateLayout() {
		float width = view.getWidth();
		float height = view.getHeight();

		if(cancel != null && button != null) {
			cancel.setPosition(width*0.25f, height*0.25f);
			button.setPosition(width*0.75f, height*0.25f);
		}
		else if(cancel == null && button != null) {
			button.setPosition(width*0.5f, height*0.25f);
		}
		else if(cancel != null && button == null) {
			cancel.setPosition(width*0.5f, height*0.25f);
		}
	}
	
	/**
	 * Ignored, returning false, while a close alert is displayed. Otherwise both buttons are
	 * disabled before anything else, so a second touch cannot start another hide. A click sound
	 * and the matching hide run only when the state passed in is not DISABLED. Returns true only
	 * when a hide was started.
	 */
	@Override
	public boolean onHelperButtonTouch(CGHelperButton helperButton, ButtonState state) {
		boolean result = false;
		
		if(!CGCloseAlert.getIsCloseAlertDisplayed()) {
			if(cancel != null) {
				cancel.setState(ButtonState.DISABLED);
			}
			if(button != null) {
				button.setState(ButtonState.DISABLED);
			}

			if(helperButton == cancel) {
				if(state != ButtonState.DISABLED) {
					CGSoundManager.getInstance().playSound(SoundType.CLICK);
					
					this.hide(false);
					
					result = true;
				}
			}
			else if(helperButton == button) {
				if(state != ButtonState.DISABLED) {
					CGSoundManager.getInstance().playSound(SoundType.CLICK);
					
					this.hide(true);
					
					result = true;
				}
			}
		}

		return result;
	}

	/**
	 * Reacts only to the show animation, making the alert visible and setting the flag as the
	 * growth begins.
	 */
	@Override
	public void onModifierStarted(IModifier<IEntity> modifier, IEntity item) {
		if(modifier == showModifier) {
			this.setIsHelperAlertDisplayed(true);
			this.setVisible(true);
		}
	}

	/**
	 * Each finished modifier is unregistered and reset. The end of the show animation triggers
	 * nothing more. For a hide, the alert is hidden and the flag cleared, then the listener is
	 * called while the alert is still attached, and destroy() runs last, which also drops the
	 * listener.
	 */
	@Override
	public void onModifierFinished(IModifier<IEntity> modifier, IEntity item) {
		item.unregisterEntityModifier((IEntityModifier) modifier);
		modifier.reset();

		if (modifier == positiveHideModifier) {
			this.setVisible(false);
			this.setIsHelperAlertDisplayed(false);

			fireOnHelperAlertButtonClick(this);

			this.destroy();
		}
		else if (modifier == negativeHideModifier) {
			this.setVisible(false);
			this.setIsHelperAlertDisplayed(false);

			fireOnHelperAlertCancelClick(this);

			this.destroy();
		}		
		else if(modifier == hideModifier) {
			this.setVisible(false);
			this.setIsHelperAlertDisplayed(false);
			
			this.destroy();
		}
	}
	
	/**
	 * Each method is called once, after the matching button's hide animation ends and before the
	 * alert is destroyed. The main button calls onHelperAlertButtonClick and the cancel button
	 * calls onHelperAlertCancelClick.
	 */
	public interface IHelperAlertListener {
		public void onHelperAlertButtonClick(CGHelperAlert helperAlert);
		public void onHelperAlertCancelClick(CGHelperAlert helperAlert);
	}
	
}
