package com.garretia.cardgames.view;

import com.garretia.cardgames.CGConstant;
import com.garretia.cardgames.helper.CGHelperAlert;
import com.garretia.cardgames.helper.CGHelperButton;
import com.garretia.cardgames.helper.CGHelperScene;
import com.garretia.cardgames.manager.CGSoundManager;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.util.modifier.IModifier;

/**
 * This class represents the view of a alert that is shown when the user request to exit the app. It contains a 
 * button to cancel and one to confirm the action.
 * 
 * @see com.garretia.cardgames.helper.CGHelperAlert
 */
public class CGCloseAlert extends CGHelperAlert {
	/**
	 * Shared by every close alert. It is set to true when the show animation starts, and set to
	 * false on every hide path and in destroy().
	 */
	private static boolean isCloseAlertDisplayed = false;							//static - singleton - variable that defines if a close alert is currently diplayed

	/**
	 * Returns if a close alert is diplayed or not.
	 * 
	 * @return true if a close alert is displayed, otherwise false
	 */
	public synchronized static boolean getIsCloseAlertDisplayed() {
		return isCloseAlertDisplayed;
	}

	/**
	 * Set if a close alert is diplayed or not.
	 * 
	 * @param isDisplayed (true if a close alert is displayed, otherwise false)
	 */
	public synchronized static void setIsCloseAlertDisplayed(boolean isDisplayed) {
		isCloseAlertDisplayed = isDisplayed;
	}
	
	/**
	 * The constructor of the CGCloseAlert class. It creates the close alert for the provided scene.
	 * 
	 * @param message - The text message that is shown inside the popup box.
	 * @param cancelTitle - The text shown on the cancel button
	 * @param buttonTitle - The text shown on the confirm button
	 * @param parentScene - The scene on which the alert must be added
	 * @param listener - The IHelperAlertListener that receives the button callbacks
	 * 
	 * @see com.garretia.cardgames.helper.CGHelperAlert
	 * @see com.garretia.cardgames.helper.CGHelperAlert.IHelperAlertListener
	 */
	public CGCloseAlert(String message, String cancelTitle, String buttonTitle, CGHelperScene parentScene, CGHelperAlert.IHelperAlertListener listener){
		super(message, cancelTitle, buttonTitle, CGConstant.ALERTCLOSE_ZINDEX, parentScene, listener);
	}
	
	/* ****************************** METHODS FROM CGHELPERALERT ****************************** */
	@Override
	public void destroy() {
		/* update the static variable */
		setIsCloseAlertDisplayed(false);
		
		// The shared flag is cleared first. The hide handlers clear it before calling destroy()
		// too, so clearing it twice does no harm.
		super.destroy();
	}
	
	/**
	 * Both buttons are disabled on any touch, before the code checks which one was pressed. After
	 * the first accepted press, the alert takes no further input while it hides.
	 */
	@Override
	public boolean onHelperButtonTouch(CGHelperButton button, CGHelperButton.ButtonState state) {
		boolean consumed = true;
		
		/* disable buttons */
		if(cancel != null)
			cancel.setState(CGHelperButton.ButtonState.DISABLED);
		
		if(this.button != null)
			this.button.setState(CGHelperButton.ButtonState.DISABLED);
		
		/* check which button has been pushed */
		if(button == cancel && state != CGHelperButton.ButtonState.DISABLED) {
			/* play a click sound */
			CGSoundManager.getInstance().playSound(CGSoundManager.SoundType.CLICK);
			
			/* hide the alert with negative confirm */
			this.hide(false);
		}
		else if(button == this.button && state != CGHelperButton.ButtonState.DISABLED) {
			/* request to exit the game - play a sound */
			CGSoundManager.getInstance().playSound(CGSoundManager.SoundType.CLICK);
			
			/* hide the alert with positive confirm */
			this.hide(true);
		}
		else {
			// Another button, or a touch that reports the DISABLED state, is left unconsumed so
			// other listeners still receive it.
			consumed = false;
		}
		
		return consumed;
	}
	
	@Override
	public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
		// Only the show modifier marks the alert as displayed. The hide modifiers change the state
		// when they finish, not when they start.
		if(pModifier == showModifier) {
			/* update the static variable */
			setIsCloseAlertDisplayed(true);
			
			/* update the alert status and set it visible */
			setIsHelperAlertDisplayed(true);
			// The alert is made visible when the show animation starts, so the animation itself
			// can be seen.
			setVisible(true);
		}
	}
	
	/**
	 * All three hide modifiers end in destroy(). They differ only in the callback: positive fires
	 * the button click, negative fires the cancel click, and the plain hide fires none.
	 */
	@Override
	public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
		/* unregister the modifier */
		pItem.unregisterEntityModifier((IEntityModifier)pModifier);
		// The modifier is unregistered and reset, so the same instance can be registered again
		// from its initial state.
		pModifier.reset();
		
		// The listener is notified before destroy(), while the alert object is still intact.
		if(pModifier == positiveHideModifier) {
			/* hide the alert body container */
			setVisible(false);
			
			/* update the alert status */
			setIsHelperAlertDisplayed(false);
			
			/* update the view status */
			setIsCloseAlertDisplayed(false);
		
			/* notify the listener of the confirm click */
			fireOnHelperAlertButtonClick(this);
			
			/* destroy the alert */
			destroy();
		}
		else if(pModifier == negativeHideModifier) {
			/* hide the alert body container */
			setVisible(false);
			
			/* update the alert status */
			setIsHelperAlertDisplayed(false);
			
			/* update the view status */
			setIsCloseAlertDisplayed(false);
		
			/* notify the listener of the cancel click */
			fireOnHelperAlertCancelClick(this);
		
			/* destroy the alert */
			destroy();
		}
		else if(pModifier == hideModifier) {
			/* hide the alert body container */
			setVisible(false);
			
			/* update the alert status */
			setIsHelperAlertDisplayed(false);
			
			/* update the view status */
			setIsCloseAlertDisplayed(false);
		
			/* destroy the alert */
			destroy();
		}
	}
	/* ****************************** END - METHODS FROM CGHELPERALERT ****************************** */
}
