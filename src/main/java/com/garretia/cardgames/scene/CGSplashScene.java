/*
 * Splash scene that shows a black background with the splash logo placed at half the camera width
 * and height and scaled by the constant's scale factor. disposeScene takes the scene out of the
 * graph and disposes it. The back key ends the whole process with System.exit(0) instead of
 * returning to another scene.
 */
package com.garretia.cardgames.scene;

import com.garretia.cardgames.CGConstant;
import com.garretia.cardgames.CGMainActivity;
import com.garretia.cardgames.helper.CGHelperScene;
import com.garretia.cardgames.manager.CGGraphicManager;

import org.andengine.entity.scene.background.Background;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;

public class CGSplashScene extends CGHelperScene {
	public void initScene() {		
		// Make it black
		setBackground(new Background(CGConstant.COLOR_BLACK));
		
		// Get texture region
		ITextureRegion textureRegion = CGGraphicManager.getInstance().getSplashLogoTextureRegion();
				
		// Initialize sprite
		Sprite splashLogoSprite = new Sprite(CGMainActivity.getMainActivity().getConstant().getCameraWidth() * 0.5f, CGMainActivity.getMainActivity().getConstant().getCameraHeight() * 0.5f, textureRegion, CGMainActivity.getMainActivity().getVertexBufferObjectManager());
		splashLogoSprite.setScale(CGMainActivity.getMainActivity().getConstant().getScale());

		// Attach to scene
		attachChild(splashLogoSprite);
	}

	public void disposeScene() {
		// Detach children and self
		detachChildren();
		// The children are detached first and the scene after them, so neither stays attached when
		// dispose runs.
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

	public void onBackKeyPressed() {
		// Exit game
		System.exit(0);
	}

	public void onMenuKeyPressed() {
		
	}
}
