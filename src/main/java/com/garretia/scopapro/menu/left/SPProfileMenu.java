package com.garretia.scopapro.menu.left;

import com.garretia.cardgames.CGMainActivity;
import com.garretia.cardgames.helper.CGHelperAlert;
import com.garretia.cardgames.helper.CGHelperButton;
import com.garretia.cardgames.helper.CGHelperMenu;
import com.garretia.cardgames.manager.CGMenuManager;
import com.garretia.cardgames.manager.CGNetworkManager;
import com.garretia.cardgames.manager.CGSoundManager;
import com.garretia.cardgames.menu.left.CGProfileMenu;
import com.garretia.scopapro.R;
import com.garretia.scopapro.manager.SPGameManager;

import org.andengine.entity.Entity;

/**
 * Profile submenu for invites, inbox and sign-in or sign-out, all locked during a multiplayer
 * game. updateButtons writes the pending invitation count into all three inbox label states, so
 * three invites give the label followed by " (3)".
 */
public class SPProfileMenu extends CGProfileMenu {
    // CONSTRUCTORS
    public SPProfileMenu(Entity pParent, float pX, float pY, float pWidth, float pHeight) {
        // Unlike SPPlayMenu, this constructor adds no listeners and does not call updateButtons.
        super(pParent, pX, pY, pWidth, pHeight);
    }

    // PROTECTED METHODS: UPDATE BUTTONS
    @Override
    protected void updateButtons() {
        // Cache the number of pending invitations
        int invites = CGNetworkManager.getInstance().getInvitationNumber();

        // Update the inbox button
        inboxButton.updateButton(CGMainActivity.getMainActivity().getString(R.string.menuleft_play_inboxbutton) + " (" + invites + ")", 
                CGMainActivity.getMainActivity().getString(R.string.menuleft_play_inboxbutton) + " (" + invites + ")", 
                CGMainActivity.getMainActivity().getString(R.string.menuleft_play_inboxbutton) + " (" + invites + ")");
    }
    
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
        // Stays false while an alert is showing, while the menu is not visible, or when another
        // button was touched.
        boolean isEventConsumed = false;

        if (!CGHelperAlert.getIsHelperAlertDisplayed() && CGHelperMenu.getIsEntityVisibleRecusive(this)) {
            // Check which button has been selected
            if (pHelperButton == inviteButton) {
                // Play a sound
                CGSoundManager.getInstance().playSound(CGSoundManager.SoundType.CLICK);

                // Check if you are playing a multiplayer game
                if (SPGameManager.getInstance().getIsMultiPlayerGame()) {
                    // Invites are refused mid-game with a close-only alert that is not kept in a
                    // field. Otherwise the request runs now, or after sign-in.
                    CGHelperAlert helperAlert = new CGHelperAlert(CGMainActivity.getMainActivity().getString(R.string.helper_alert_messagenewgamemultiplayerlock),
                            CGMainActivity.getMainActivity().getString(R.string.helper_alert_closebutton), null,
                            CGMenuManager.getParentScene(), this);
                    helperAlert.show();
                } else {
                    // Check if we are signed in in Google Play Game services
                    if (CGNetworkManager.getInstance().getIsSignedIn()) {
                        // Show the invitation screen
                        CGNetworkManager.getInstance().startInvite();
                    } else {
                        // Tell the system what do to after the login process
                        afterLoginAction = UL_INVITE;

                        // Sign-in
                        CGNetworkManager.getInstance().signIn();
                    }
                }

                // Consume the event
                isEventConsumed = true;
            } else if (pHelperButton == inboxButton) {
                // Play a sound
                CGSoundManager.getInstance().playSound(CGSoundManager.SoundType.CLICK);

                // Check if you are playing a multiplayer game
                if (SPGameManager.getInstance().getIsMultiPlayerGame()) {
                    // The same mid-game lock as for invites keeps the inbox closed during a
                    // multiplayer game.
                    CGHelperAlert helperAlert = new CGHelperAlert(CGMainActivity.getMainActivity().getString(R.string.helper_alert_messagenewgamemultiplayerlock),
                            CGMainActivity.getMainActivity().getString(R.string.helper_alert_closebutton), null,
                            CGMenuManager.getParentScene(), this);
                    helperAlert.show();
                } else {
                    // Check if we are signed in in Google Play Game services
                    if (CGNetworkManager.getInstance().getIsSignedIn()) {
                        // Show the inbox
                        CGNetworkManager.getInstance().showInbox();
                    } else {
                        // Tell the system what do to after the login process
                        afterLoginAction = UL_INBOX;

                        // Sign-in
                        CGNetworkManager.getInstance().signIn();
                    }
                }

                // Consume the event
                isEventConsumed = true;
            } else if (pHelperButton == signButton) {
                // Play a sound
                CGSoundManager.getInstance().playSound(CGSoundManager.SoundType.CLICK);

                // Check if you are playing a multiplayer game
                if (SPGameManager.getInstance().getIsMultiPlayerGame()) {
                    // Signing in or out is also locked mid-game, with its own logout message. When
                    // signed out, the button starts sign-in instead.
                    CGHelperAlert helperAlert = new CGHelperAlert(CGMainActivity.getMainActivity().getString(R.string.helper_alert_messagenewgamemultiplayerlogoutlock),
                            CGMainActivity.getMainActivity().getString(R.string.helper_alert_closebutton), null,
                            CGMenuManager.getParentScene(), this);
                    helperAlert.show();
                } else {
                    // Check if you are signed in at google play game services
                    if (CGNetworkManager.getInstance().getIsSignedIn()) {
                        // Sign out
                        CGNetworkManager.getInstance().signOut();
                    } else {
                        // Tell the system what do to after the login process
                        afterLoginAction = UL_NOTHING;

                        // Sign-in
                        CGNetworkManager.getInstance().signIn();
                    }
                }

                // Consume the event
                isEventConsumed = true;
            }
        }

        // Return the flag for event consumed / not consumed
        return isEventConsumed;
    }
}
