/*
 * Shows a modal panel over a scene. The constructor builds a background sprite sized off the
 * bottom bar height, adds a yellow header strip holding a close button, attaches itself to the
 * given scene at z-index 7 and raises a static "modal displayed" flag. Tapping the close button
 * plays a click, lowers the flag, notifies the listener and calls destroy. destroy hides the
 * activity's web view on the UI thread, and then detaches and disposes the sprite and the panel
 * itself on the update thread. The flag is static, so it holds one value for all instances.
 */
package com.garretia.cardgames.view;

import com.garretia.cardgames.CGConstant;
import com.garretia.cardgames.CGMainActivity;
import com.garretia.cardgames.helper.CGHelperButton;
import com.garretia.cardgames.helper.CGHelperScene;
import com.garretia.cardgames.manager.CGGraphicManager;
import com.garretia.cardgames.manager.CGMenuManager;
import com.garretia.cardgames.manager.CGSoundManager;
import com.garretia.cardgames.texture.GameTexture;
import com.garretia.cardgames.texture.MenuLeftTexture;

import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;

public class CGModalView extends Entity implements CGHelperButton.IHelperButtonListener
{
	// ===========================================================
	// Static fields
	// ===========================================================
	
	protected static boolean isModalDisplayed = false;
	
	// ===========================================================
	// Synchronized
	// ===========================================================
	
	public synchronized void fireOnModalViewHidden(CGModalView pModalView)
	{
		// After destroy has run the listener is null, so a later call does nothing.
		if(listener != null)
		{
			listener.onModalViewHidden(pModalView);
		}
	}
	 
	public static synchronized boolean getIsModalDisplayed()
	{
		return isModalDisplayed;
	}
	
	private synchronized void setIsModalDisplayed(boolean pIsModalDisplayed)
	{
		isModalDisplayed = pIsModalDisplayed;
	}

	// ===========================================================
	// Fields
	// ===========================================================
	
	private float height;
	
	private IModalViewListener listener;
	
	private CGHelperButton closeButton;
	
	private CGHelperScene parentScene;
	
	private Sprite view;

	// ===========================================================
	// Constructors
	// ===========================================================

	public CGModalView(CGHelperScene pParentScene, IModalViewListener pListener)
	{
		listener = pListener;
		parentScene = pParentScene;

		// Bar height in pixels; createView reads it to place the panel, so it must be set before
		// createView is called.
		height = CGMainActivity.getMainActivity().getConstant().getBottomBarHeight();
		
		// createTop uses view's size and attaches to view, so createView must run first.
		createView();
		createTop();

		setZIndex(7);

		parentScene.attachChild(this);
		// The z-index set above only takes effect in the scene's draw order once the children are
		// re-sorted.
		parentScene.sortChildren();

		setIsModalDisplayed(true);
	}

	// ===========================================================
	// Methods
	// ===========================================================
	
	public void destroy()
	{
		// Also clears the flag when destroy is called directly, not only through the close button.
		setIsModalDisplayed(false);
		listener = null;
		
		// The web view is an Android view, so it is hidden on the UI thread rather than the engine
		// thread that handles touches.
		CGMainActivity.getMainActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				CGMainActivity.getMainActivity().hideWebView();
			}
		});

		if(closeButton != null)
		{
			closeButton.destroy();
			closeButton = null;
		}
		
		if(view != null)
		{
			// Detaching and disposing are deferred to the engine update thread so the entity tree
			// is not changed in the middle of an update or draw pass; view stays non-null until
			// the runnable runs.
			CGMainActivity.getMainActivity().runOnUpdateThread(new Runnable()
			{
				@Override
				public void run()
				{
					view.detachSelf();
					view.dispose();
					view = null;
				}
			});
		}
		
		CGMainActivity.getMainActivity().getEngine().runOnUpdateThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Children are detached before the panel detaches from the scene and disposes
				// itself.
				CGModalView.this.detachChildren();
				CGModalView.this.detachSelf();
				CGModalView.this.dispose();
			}
		});
	}
	
	private void createView()
	{
		// Set texture
		ITextureRegion textureRegion = CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.GAME, GameTexture.BACKGROUNDMENU_ID);
		
		// Create view
		view = new Sprite(CGMainActivity.getMainActivity().getConstant().getCameraWidth() * 0.5f, ((CGMainActivity.getMainActivity().getConstant().getCameraHeight() + height) * 0.5f), textureRegion, CGMainActivity.getMainActivity().getVertexBufferObjectManager());
		// Scale comes from the constant, e.g. 0.5 halves the drawn size, while getWidth and
		// getHeight still return the unscaled size used by createTop.
		view.setScale(CGMainActivity.getMainActivity().getConstant().getScale());
		attachChild(view);
	}
	
	protected void createTop()
	{		
		// Create top container
		Rectangle top = new Rectangle(view.getWidth() * 0.5f, view.getHeight() - 6.0f - 30.0f, view.getWidth() - 6.0f, 60.0f, CGMainActivity.getMainActivity().getVertexBufferObjectManager());
		top.setColor(CGConstant.COLOR_YELLOW);
		view.attachChild(top);
		
		// Create close button
		closeButton = new CGHelperButton(top.getWidth() * 0.95f,
										 top.getHeight() * 0.5f, 
										 CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_LEFT, MenuLeftTexture.GUIDECLOSE_ID),
									     CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_LEFT, MenuLeftTexture.GUIDECLOSE_ID),
									     CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_LEFT, MenuLeftTexture.GUIDECLOSE_ID),
									     CGMenuManager.getParentScene(), 
									     this);
		// The button sits at 95% of the strip width and at its vertical middle, uses the same
		// region for all three states, and is registered with the menu manager's parent scene
		// rather than parentScene.
		top.attachChild(closeButton);
	}
	
	// ===========================================================
	// CGHelperButton
	// ===========================================================

	@Override
	public boolean onHelperButtonTouch(CGHelperButton pButton, CGHelperButton.ButtonState pButtonState)
	{
		boolean handled = false;
		
		// Touches from any other button are left unhandled and return false.
		if(pButton == closeButton)
		{
			CGSoundManager.getInstance().playSound(CGSoundManager.SoundType.CLICK);
			setIsModalDisplayed(false);
			// The listener is notified before destroy, because destroy sets listener to null.
			fireOnModalViewHidden(this);
			destroy();
			handled = true;
		}

		return handled;
	}
	
	// ===========================================================
	// Listener
	// ===========================================================
	
	public interface IModalViewListener
	{
		/**
		 * Called once the close button has been tapped, before the panel is torn down.
		 */
		public abstract void onModalViewHidden(CGModalView pModalView);
	}
}
