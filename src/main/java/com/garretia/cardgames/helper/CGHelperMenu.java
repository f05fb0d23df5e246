/*
 * Base for pop-up menus that slide a panel sprite in from off screen over a dimming rectangle and
 * slide it back out. The constructor builds the rectangle and the off-screen panel, lets a
 * subclass fill the panel via populateView, and attaches itself, hidden, to the parent scene.
 * show, showWithDelay and hide register move modifiers on the panel with this object as their
 * listener. When the show modifier starts, the menu becomes visible and a flag shared by all menus
 * is set. When the hide modifier finishes, the flag is cleared, the listener is told and the menu
 * destroys itself, so an instance is shown only once.
 */
package com.garretia.cardgames.helper;

import com.garretia.cardgames.CGConstant;
import com.garretia.cardgames.CGMainActivity;
import com.garretia.cardgames.manager.CGGraphicManager;
import com.garretia.cardgames.texture.GameTexture;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.modifier.IModifier;

public abstract class CGHelperMenu extends Entity implements
		IEntityModifier.IEntityModifierListener {
	public interface IHelperMenuViewListener {
		void onHelperMenuHidden(final CGHelperMenu helperMenu);
	}

	private CGHelperScene parentScene;

	private float height;

	protected Sprite view;
	protected MoveModifier showModifier;
	protected MoveModifier hideModifier;

	private IHelperMenuViewListener listener;

	/**
	 * Static, so it tells whether any menu is on screen; getIsHelperMenuDisplayed lets callers
	 * check it before opening another.
	 */
	private static boolean isHelperMenuDisplayed = false;

	private synchronized void fireOnHelperMenuHidden(
			final CGHelperMenu helperMenu)
	{
		if (this.listener != null) {
			this.listener.onHelperMenuHidden(helperMenu);
		}
	}

	public static synchronized boolean getIsHelperMenuDisplayed() {
		return CGHelperMenu.isHelperMenuDisplayed;
	}

	protected synchronized void setIsHelperMenuDisplayed(
			final boolean displayed)
	{
		CGHelperMenu.isHelperMenuDisplayed = displayed;
	}

	/**
	 * populateView runs from inside this constructor, before any subclass field initialisers, and
	 * receives the panel's unscaled width and height.
	 */
	public CGHelperMenu(final CGHelperScene parentScene,
			final IHelperMenuViewListener listener)
	{
		/* Initialize. */
		this.listener = listener;
		this.parentScene = parentScene;
		// Bottom bar height, which the background and the panel's rest position leave out of the
		// covered area.
		this.height = CGMainActivity.getMainActivity().getConstant()
				.getBottomBarHeight();

		/* Create background. */
		this.createBackground();

		/* Create view. */
		this.createView();

		/* Populate view. */
		this.populateView(this.view, this.view.getWidth(),
				this.view.getHeight());

		/* Update layer order. */
		this.setZIndex(CGConstant.MENU_ZINDEX);

		/* Show/hide. */
		this.setVisible(false);
		// sortChildren applies MENU_ZINDEX against the scene's other children right away.
		this.parentScene.attachChild(this);
		this.parentScene.sortChildren();
	}

	/**
	 * True only if the entity and every ancestor up to the root are visible; a null entity yields
	 * true.
	 */
	public static boolean getIsEntityVisibleRecusive(final IEntity entity) {
		IEntity currentEntity = entity;
		while (currentEntity != null) {
			if (!currentEntity.isVisible()) {
				return false;
			} else {
				currentEntity = currentEntity.getParent();
			}
		}
		return true;
	}

	/**
	 * Slides the panel from twice the camera height to the centre of the area above the bottom
	 * bar; with an 800-high camera and a 100-high bar it moves from y 1600 to 450 over MENU_TIME.
	 */
	public void show() {
		// Show Helper Menu
		final float startX = CGMainActivity.getMainActivity().getConstant()
				.getCameraWidth() * 0.5f;
		final float startY = CGMainActivity.getMainActivity().getConstant()
				.getCameraHeight() * 2f;
		final float endX = CGMainActivity.getMainActivity().getConstant()
				.getCameraWidth() * 0.5f;
		final float endY = (CGMainActivity.getMainActivity().getConstant()
				.getCameraHeight() + this.height) * 0.5f;

		this.showModifier = new MoveModifier(CGConstant.MENU_TIME, startX, startY, endX, endY,
				this);
		this.view.registerEntityModifier(this.showModifier);
	}

	public void showWithDelay() {
		// Show Helper Menu after a short delay
		final float startX = CGMainActivity.getMainActivity().getConstant()
				.getCameraWidth() * 0.5f;
		final float startY = CGMainActivity.getMainActivity().getConstant()
				.getCameraHeight() * 2f;
		final float endX = CGMainActivity.getMainActivity().getConstant()
				.getCameraWidth() * 0.5f;
		final float endY = (CGMainActivity.getMainActivity().getConstant()
				.getCameraHeight() + this.height) * 0.5f;

		// The menu stays invisible during the 0.3 s delay, because onModifierStarted reacts only
		// to the move modifier, which starts after the delay.
		DelayModifier showModifierWithDelay = new DelayModifier(0.3f);
		this.showModifier = new MoveModifier(CGConstant.MENU_TIME, startX, startY, endX, endY,
				this);
		SequenceEntityModifier sequence = new SequenceEntityModifier(
				showModifierWithDelay, this.showModifier);

		this.view.registerEntityModifier(sequence);

	}

	/**
	 * Reverse of show: it always starts from the rest position, and when it finishes the menu is
	 * destroyed.
	 */
	public void hide() {
		// Hide Helper Menu
		final float startX = CGMainActivity.getMainActivity().getConstant()
				.getCameraWidth() * 0.5f;
		final float startY = (CGMainActivity.getMainActivity().getConstant()
				.getCameraHeight() + this.height) * 0.5f;
		final float endX = CGMainActivity.getMainActivity().getConstant()
				.getCameraWidth() * 0.5f;
		final float endY = CGMainActivity.getMainActivity().getConstant()
				.getCameraHeight() * 2f;

		this.hideModifier = new MoveModifier(CGConstant.MENU_TIME, startX, startY, endX, endY,
				this);
		this.view.registerEntityModifier(this.hideModifier);
	}

	/**
	 * Resets the shared flag and drops the listener and modifiers at once, while detaching and
	 * disposing the panel and then the menu are queued for the update thread.
	 */
	public void destroy() {
		// Allow next Helper Menu
		this.setIsHelperMenuDisplayed(false);

		// Clear listener & modifiers
		this.listener = null;
		this.showModifier = null;
		this.hideModifier = null;

		if (this.view != null) {
			CGMainActivity.getMainActivity().runOnUpdateThread(new Runnable()
			{
				@Override
				public void run() {
					CGHelperMenu.this.view.detachSelf();
					CGHelperMenu.this.view.dispose();
					CGHelperMenu.this.view = null;
				}
			});
		}

		// Unregister/detach/dispose from Entity
		CGMainActivity.getMainActivity().getEngine()
				.runOnUpdateThread(new Runnable() {
					@Override
					public void run() {
						CGHelperMenu.this.detachChildren();
						CGHelperMenu.this.detachSelf();
						CGHelperMenu.this.dispose();
					}

				});
	}

	/**
	 * Centred on the panel's rest point and as wide as the camera, with the camera height less the
	 * bar as its height; with 800 and 100 it is 700 high around y 450, spanning 100 to 800.
	 */
	private void createBackground() {
		final Rectangle background = new Rectangle(
				CGMainActivity.getMainActivity().getConstant()
						.getCameraWidth() * 0.5f,
				(CGMainActivity.getMainActivity().getConstant()
						.getCameraHeight() + this.height) * 0.5f,
				CGMainActivity.getMainActivity().getConstant()
						.getCameraWidth(), CGMainActivity.getMainActivity()
						.getConstant().getCameraHeight()
						- this.height,
				CGMainActivity.getMainActivity().getVertexBufferObjectManager());
		background.setColor(CGConstant.COLOR_BLACK_ALPHA);
		this.attachChild(background);
	}

	/**
	 * The panel starts at twice the camera height, the same point show begins from, and is scaled
	 * by the constant's scale factor.
	 */
	private void createView() {
		final ITextureRegion texture = CGGraphicManager.getInstance()
				.getTextureRegion(CGGraphicManager.TextureType.GAME, GameTexture.BACKGROUNDMENU_ID);
		this.view = new Sprite(CGMainActivity.getMainActivity().getConstant()
				.getCameraWidth() * 0.5f, CGMainActivity.getMainActivity()
				.getConstant().getCameraHeight() * 2f, texture,
				CGMainActivity.getMainActivity().getVertexBufferObjectManager());
		this.view.setScale(CGMainActivity.getMainActivity().getConstant()
				.getScale());
		this.attachChild(this.view);
	}

	protected abstract void populateView(final Entity view,
			final float entityWidth, final float entityHeight);

	@Override
	public void onModifierStarted(
			final IModifier<IEntity> pModifier,
			final IEntity pEffectedEntity)
	{
		// Only the show modifier counts here, so the start of hide changes nothing.
		if (pModifier == this.showModifier) {
			// Prevent other helper menu from been showed
			this.setIsHelperMenuDisplayed(true);
			this.setVisible(true);
		}
	}

	@Override
	public void onModifierFinished(
			final IModifier<IEntity> pModifier,
			final IEntity pEffectedEntity)
	{
		/*
		 * The finished modifier has to be unregistered again from the entity
		 * and reset.
		 */
		pEffectedEntity.unregisterEntityModifier((IEntityModifier) pModifier);
		pModifier.reset();

		// The listener is notified before destroy, which clears it, so the callback still reaches
		// it.
		if (pModifier == this.hideModifier) {
			// Helper Menu is hidden
			this.setVisible(false);
			this.setIsHelperMenuDisplayed(false);
			this.fireOnHelperMenuHidden(this);

			this.destroy();
		}
	}
}
