package com.garretia.scopapro.menu.left;

import com.garretia.cardgames.CGMainActivity;
import com.garretia.cardgames.helper.CGHelperAlert;
import com.garretia.cardgames.helper.CGHelperButton;
import com.garretia.cardgames.helper.CGHelperMenu;
import com.garretia.cardgames.manager.CGMenuManager;
import com.garretia.cardgames.manager.CGNetworkManager;
import com.garretia.cardgames.manager.CGSoundManager;
import com.garretia.cardgames.menu.left.CGPlayMenu;
import com.garretia.scopapro.R;
import com.garretia.scopapro.manager.SPGameManager;
import com.garretia.scopapro.manager.SPMenuManager;

import org.andengine.entity.Entity;

/**
 * Show Scopa Game View with all the information and which start the game
 */
public class SPPlayMenu extends CGPlayMenu {

    //------------------------------------
    // CONSTRUCTORS
    //------------------------------------
    public SPPlayMenu(Entity pParent, float pX, float pY, float pWidth, float pHeight) {
        // Calls updateButtons once the base menu exists, so a multiplayer game already running at
        // creation time shows the multiplayer button as selected.
        super(pParent, pX, pY, pWidth, pHeight);

        updateButtons();

        // Add listener
        addListener(SPMenuManager.getInstance());
        // Both managers listen to this menu. destroy removes exactly these two, so any listener
        // added here must also be removed there.
        addListener(SPGameManager.getInstance());
    }

    //-------------------------------------
    // DESTROY
    //-------------------------------------
    @Override
    public void destroy() {
        // Remove listener
        removeListener(SPMenuManager.getInstance());
        // The listeners are removed before super.destroy(), undoing the pair added in the
        // constructor.
        removeListener(SPGameManager.getInstance());

        super.destroy();
    }

    //-------------------------------------
    // ABSTRACT METHODS
    //-------------------------------------
    /**
     * Update all the buttons on the layout
     */
    @Override
    protected void updateButtons() {
        // Check the button selections
        if (SPGameManager.getInstance().getIsMultiPlayerGame()) {
            // This only ever sets SELECTED and never resets the button, so a later call with no
            // multiplayer game leaves the earlier state unchanged.
            multiplayerButton.setState(CGHelperButton.ButtonState.SELECTED);
        }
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
        // Stays false while an alert is showing, while the menu is not visible, or when the
        // touched button is not one of the four handled here.
        boolean isEventConsumed = false;

        // Check if a helper alert is currently displayed or not
        if (!CGHelperAlert.getIsHelperAlertDisplayed() && CGHelperMenu.getIsEntityVisibleRecusive(this)) {
            // Check if single player button 
            if (pHelperButton == singlePlayerButton) {
                CGSoundManager.getInstance().playSound(CGSoundManager.SoundType.CLICK);

                // Check if you are playing a multiplayer game
                if (SPGameManager.getInstance().getIsMultiPlayerGame()) {
                    // A new single-player game is refused during a multiplayer game. This alert
                    // has only a close button and is not kept in a field.
                    CGHelperAlert helperAlert = new CGHelperAlert
                            (CGMainActivity.getMainActivity().getString(R.string.helper_alert_messagenewgamemultiplayerlock),
                            CGMainActivity.getMainActivity().getString(R.string.helper_alert_closebutton), null,
                            CGMenuManager.getParentScene(), this);
                    helperAlert.show();
                } else {
                    // Ask for confirmation before starting a new game
                    if (SPGameManager.getInstance().getGame().getIsFirstHand()) {
                        singleplayerAlert = new CGHelperAlert
                                (String.format(CGMainActivity.getMainActivity().getString(R.string.helper_alert_messagenewgame), 
                                SPGameManager.getInstance().getLevelName()), 
                                CGMainActivity.getMainActivity().getString(R.string.helper_alert_cancelbutton), 
                                CGMainActivity.getMainActivity().getString(R.string.helper_alert_okbutton), 
                                CGMenuManager.getParentScene(), this);
                        singleplayerAlert.show();
                    } else {
                        // The prompt after the first hand differs from the first-hand prompt only
                        // in its message, which also shows the current points.
                        singleplayerAlert = new CGHelperAlert
                                (String.format(CGMainActivity.getMainActivity().getString(R.string.helper_alert_messagenewgamelosing), 
                                SPGameManager.getInstance().getLevelName(), SPGameManager.getInstance().getPoints()), 
                                CGMainActivity.getMainActivity().getString(R.string.helper_alert_cancelbutton), 
                                CGMainActivity.getMainActivity().getString(R.string.helper_alert_okbutton), 
                                CGMenuManager.getParentScene(), this);
                        singleplayerAlert.show();
                    }
                }

                isEventConsumed = true;
            } else if (pHelperButton == multiplayerButton) {
                CGSoundManager.getInstance().playSound(CGSoundManager.SoundType.CLICK);

                if (SPGameManager.getInstance().getIsMultiPlayerGame()) {
                    // During a multiplayer game the button asks to abandon it. Otherwise a quick
                    // match starts, or sign-in runs first with afterLoginAction recording the
                    // pending request.
                    multiplayerAlert = new CGHelperAlert
                            (CGMainActivity.getMainActivity().getString(R.string.helper_alert_messagenewgamemultiplayerabandon),
                            CGMainActivity.getMainActivity().getString(R.string.helper_alert_cancelbutton), 
                            CGMainActivity.getMainActivity().getString(R.string.helper_alert_okbutton), 
                            CGMenuManager.getParentScene(), this);
                    multiplayerAlert.show();
                } else {
                    // Check if you are signed in at google play game services
                    if (CGNetworkManager.getInstance().getIsSignedIn()) {
                        // Start a quick match
                        CGNetworkManager.getInstance().startQuickGame();
                    } else {
                        // Tell the system what do to after the login process
                        afterLoginAction = UL_MATCH;

                        // Sign-in
                        CGNetworkManager.getInstance().signIn();
                    }
                }

                // Consumed whether an alert, a quick match or a sign-in followed.
                isEventConsumed = true;
            } else if (pHelperButton == leaderboardsButton) {
                CGSoundManager.getInstance().playSound(CGSoundManager.SoundType.CLICK);

                // Check if you are signed in at google play game services
                if (CGNetworkManager.getInstance().getIsSignedIn()) {
                    // When not signed in, each button stores its own afterLoginAction code before
                    // calling signIn().
                    CGNetworkManager.getInstance().showLeaderboard();
                } else {
                    // Tell the system what do to after the login process
                    afterLoginAction = UL_LEADERBOARD;

                    // Sign-in
                    CGNetworkManager.getInstance().signIn();
                }

                isEventConsumed = true;
            } else if (pHelperButton == achievementsButton) {
                CGSoundManager.getInstance().playSound(CGSoundManager.SoundType.CLICK);

                // Check if you are signed in at google play game services
                if (CGNetworkManager.getInstance().getIsSignedIn()) {
                    CGNetworkManager.getInstance().showAchievements();
                } else {
                    // Tell the system what do to after the login process
                    afterLoginAction = UL_ACHIEVEMENTS;

                    // Sign-in
                    CGNetworkManager.getInstance().signIn();
                }

                isEventConsumed = true;
            }
        }

        // Return the flag for event consumed / not consumed
        return isEventConsumed;
    }
}
