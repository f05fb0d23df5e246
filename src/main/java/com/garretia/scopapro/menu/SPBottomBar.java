package com.garretia.scopapro.menu;

import com.garretia.cardgames.helper.CGHelperAlert;
import com.garretia.cardgames.helper.CGHelperButton;
import com.garretia.cardgames.helper.CGHelperScene;
import com.garretia.cardgames.manager.CGSoundManager;
import com.garretia.cardgames.menu.CGBottomBar;
import com.garretia.scopapro.manager.SPMenuManager;

/**
 * Bottom bar menu
 * 
 * @see CGHelperScene
 */
public class SPBottomBar extends CGBottomBar {
    //-------------------------------------
    // CONSTRUCTORS
    //------------------------------------
    public SPBottomBar(CGHelperScene parentScene) {
        // The leftButton and rightButton checked in the touch handler belong to the base bar built
        // here for the given scene.
        super(parentScene);
    }

    //-------------------------------------
    // PUBLIC METHODS
    //-------------------------------------
    /**
     * Sent when this {@link com.garretia.cardgames.helper.CGHelperButton} is touched, only if this helper button is enabled.
     *
     * @param pHelperButton the helper button this event occurred on
     * @param pButtonState the current button state
     * @return <code>true</code> if event consumed
     * <code>false</code> if event unaffected and should be passed to a picked entity
     */
    @Override
    public boolean onHelperButtonTouch(CGHelperButton pHelperButton, CGHelperButton.ButtonState pButtonState) {
        // Stays false while an alert is showing, when another button was touched, or when the
        // touched side button is disabled, so the event is passed on.
        boolean isEventConsumed = false;

        if (!CGHelperAlert.getIsHelperAlertDisplayed()) {
            if (pHelperButton == leftButton && leftButton.getState() != CGHelperButton.ButtonState.DISABLED) {
                CGSoundManager.getInstance().playSound(CGSoundManager.SoundType.CLICK);

                // A touch reported in NORMAL state opens the left menu and any other state closes
                // it, so the button state decides the direction.
                if (pButtonState == CGHelperButton.ButtonState.NORMAL) {
                    SPMenuManager.getInstance().showMenuLeft();
                } else {
                    SPMenuManager.getInstance().hideMenuLeft();
                }

                isEventConsumed = true;
            } else if (pHelperButton == rightButton && rightButton.getState() != CGHelperButton.ButtonState.DISABLED) {
                CGSoundManager.getInstance().playSound(CGSoundManager.SoundType.CLICK);

                if (pButtonState == CGHelperButton.ButtonState.NORMAL) {
                    SPMenuManager.getInstance().showMenuRight();
                } else {
                    SPMenuManager.getInstance().hideMenuRight();
                }

                isEventConsumed = true;
            }
        }

        return isEventConsumed;
    }    
}
