/*
 * A right-menu entity that attaches itself to the given parent when it is built; loadData does
 * nothing and every button touch returns false.
 */
package com.garretia.cardgames.menu.right;

import com.garretia.cardgames.CGMainActivity;
import com.garretia.cardgames.helper.CGHelperButton;

import org.andengine.entity.Entity;

public class CGRulesMenu extends Entity implements CGHelperButton.IHelperButtonListener {
	protected CGRulesMenu(Entity pParent, final float pX, final float pY,
			final float pWidth, final float pHeight) {
		super(pX, pY, pWidth, pHeight);

		// Attach to parent
		pParent.attachChild(this);
	}

	public void loadData() {

	}

	public void destroy() {
		// Detaching and disposing run later on the engine's update thread, not on the thread that
		// calls destroy.
		CGMainActivity.getMainActivity().runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				detachChildren();
				detachSelf();
				dispose();
			}
		});
	}

	@Override
	public boolean onHelperButtonTouch(CGHelperButton pHelperButton,
			CGHelperButton.ButtonState pState) {
		return false;
	}
}
