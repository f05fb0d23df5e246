package com.garretia.cardgames.scene;

import com.garretia.cardgames.CGConstant;
import com.garretia.cardgames.CGMainActivity;
import com.garretia.cardgames.helper.CGHelperScene;
import com.garretia.cardgames.manager.CGGraphicManager;
import com.garretia.cardgames.texture.GameTexture;

import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;

/**
 * The loading screen has a red background, a centred logo, and an optional rotating spinner.
 */
public class CGLoadingScene extends CGHelperScene {
	private LoopEntityModifier loadingSpinnerModifier;	
	private Sprite loadingSpinnerSprite;
	
	public void initScene() {		
		// Make it red
		setBackground(new Background(CGConstant.COLOR_RED));
		
		// Get texture region
		ITextureRegion textureRegion = CGGraphicManager.getInstance().getLoadingLogoTextureRegion();
				
		// Initialize sprite
		Sprite loadingLogoSprite = new Sprite(CGMainActivity.getMainActivity().getConstant().getCameraWidth() * 0.5f, CGMainActivity.getMainActivity().getConstant().getCameraHeight() * 0.5f, textureRegion, CGMainActivity.getMainActivity().getVertexBufferObjectManager());
		loadingLogoSprite.setScale(CGMainActivity.getMainActivity().getConstant().getScale());

		// Attach to scene
		attachChild(loadingLogoSprite);
	}

	/**
	 * The spinner is stopped before the scene goes. Its own detach and dispose are still queued on
	 * the update thread.
	 */
	public void disposeScene() {
		// Hide spinner
		hideSpinner();
		
		// Detach children and self
		detachChildren();
		detachSelf();
		
		// Dispose
		dispose();		
	}
	
	public void onPause() {
		
	}

	public void onResume() {
		
	}

	public void onStop() {
		
	}

	/**
	 * Back ends the whole process at once, not just this scene.
	 */
	public void onBackKeyPressed() {	
		// Exit game
		System.exit(0);
	}

	public void onMenuKeyPressed() {
		
	}
	
	/**
	 * Call hideSpinner before calling this again, because each call attaches a new sprite and
	 * overwrites the fields.
	 */
	public void displaySpinner() {		
		// Get spinner texture region
		final ITextureRegion spinnerTextureRegion = CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.GAME, GameTexture.SPINNER_ID);
		
		// Create spinner sprite 
		loadingSpinnerSprite = new Sprite(CGMainActivity.getMainActivity().getConstant().getCameraWidth() * 0.5f, CGMainActivity.getMainActivity().getConstant().getCameraHeight() * 0.2f, spinnerTextureRegion, CGMainActivity.getMainActivity().getVertexBufferObjectManager());		
		// The spinner sits at 20% of camera height, below the centred logo.
		loadingSpinnerSprite.setScale(CGMainActivity.getMainActivity().getConstant().getScale());
		attachChild(loadingSpinnerSprite);
		
		// Create spinner modifier
		RotationModifier rotationModifier = new RotationModifier(1, 0, 360);
		loadingSpinnerModifier = new LoopEntityModifier(rotationModifier);
		
		// Register & start spinner modifier
		loadingSpinnerSprite.registerEntityModifier(loadingSpinnerModifier);
	}
	
	public void hideSpinner() {
		// This is a no-op when no spinner is shown. Hiding and stopping happen at once, and
		// removal is deferred.
		if(loadingSpinnerSprite != null) {						
			// Clear modifiers
			loadingSpinnerSprite.setVisible(false);
			loadingSpinnerSprite.unregisterEntityModifier(loadingSpinnerModifier);
			
			// Destroy modifier
			loadingSpinnerModifier = null;
			
			// Clear sprite
			// The field is nulled at once, so the runnable removes this sprite and not one that
			// displaySpinner shows before it runs.
			final Sprite hiddenSpinnerSprite = loadingSpinnerSprite;
			loadingSpinnerSprite = null;
			CGMainActivity.getMainActivity().runOnUpdateThread(new Runnable() {
				@Override
				public void run() {
					// Clear sprite
					hiddenSpinnerSprite.detachSelf();
					hiddenSpinnerSprite.dispose();
				}
			});
		}
	}
}
