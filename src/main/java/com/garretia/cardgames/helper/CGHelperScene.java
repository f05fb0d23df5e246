/*
 * Abstract scene giving subclasses lifecycle and hardware key hooks, and deferring child sorting
 * to the update thread.
 */
package com.garretia.cardgames.helper;

import com.garretia.cardgames.CGMainActivity;

import org.andengine.entity.scene.Scene;

public abstract class CGHelperScene extends Scene {

    // Life Cycle

    public abstract void initScene();

    public abstract void disposeScene();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStop();

    // Key

    public abstract void onBackKeyPressed();

    public abstract void onMenuKeyPressed();

    // Override Method

    @Override
	public void sortChildren( ) {
		// The sort runs later on the update thread, not before this method returns.
		CGMainActivity.getMainActivity().runOnUpdateThread(new Runnable() {
		@Override
		    public void run() {
		    	CGHelperScene.super.sortChildren(); 
		    }
		});
	}
}
