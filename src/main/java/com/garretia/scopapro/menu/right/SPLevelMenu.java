/*
 * Manages the right-hand difficulty menu: four level buttons, a hint toggle, and a warning that
 * appears only for the top level. createButtons unlocks the level buttons up to the stored maximum
 * level, adds the hint controls and marks the current level and hint setting. Touches on an
 * unlocked level open a confirmation alert whose OK fires fireOnLevelChange with the level number
 * 1 to 4. Touches on a locked level, or any level during a multiplayer game, only open an
 * informational alert. SPMenuManager and SPGameManager are registered as listeners on construction
 * and removed in destroy.
 */
package com.garretia.scopapro.menu.right;

import com.garretia.cardgames.CGConstant;
import com.garretia.cardgames.CGMainActivity;
import com.garretia.cardgames.helper.CGHelperAlert;
import com.garretia.cardgames.helper.CGHelperAlert.IHelperAlertListener;
import com.garretia.cardgames.helper.CGHelperButton;
import com.garretia.cardgames.helper.CGHelperButton.ButtonState;
import com.garretia.cardgames.helper.CGHelperButton.ButtonType;
import com.garretia.cardgames.helper.CGHelperButton.IHelperButtonListener;
import com.garretia.cardgames.helper.CGHelperMenu;
import com.garretia.cardgames.manager.CGFontManager;
import com.garretia.cardgames.manager.CGGraphicManager;
import com.garretia.cardgames.manager.CGMenuManager;
import com.garretia.cardgames.manager.CGSoundManager;
import com.garretia.cardgames.menu.right.CGLevelMenu;
import com.garretia.cardgames.texture.MenuRightTexture;
import com.garretia.scopapro.R;
import com.garretia.scopapro.manager.SPGameManager;
import com.garretia.scopapro.manager.SPMenuManager;
import com.garretia.scopapro.manager.SPStatsManager;

import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.text.Text;
import org.andengine.util.adt.align.HorizontalAlign;
import org.andengine.util.adt.color.Color;

/**
 * The instance passes itself as the listener to every button and alert it creates, so all touches
 * and alert answers come back through the callbacks below.
 */
public class SPLevelMenu extends CGLevelMenu implements IHelperButtonListener, IHelperAlertListener {

    /**
     * Each of these holds the confirmation alert for one level while it is open, so the alert
     * callbacks can tell, by identity, which level was confirmed. Each is null when no alert for
     * that level is pending.
     */
    private CGHelperAlert easyLevelAlert;
    private CGHelperAlert mediumLevelAlert;
    private CGHelperAlert hardLevelAlert;
    private CGHelperAlert proLevelAlert;
    /**
     * A warning label that stays hidden unless the current level is the fourth, where hints are
     * switched off.
     */
    private Text warning;

    // Constructors
    public SPLevelMenu(Entity parent, float pX, float pY, float pWidth, float pHeight) {
        super(parent, pX, pY, pWidth, pHeight);
        // Called after super so that the inherited level buttons, mWidth and mHeight exist before
        // they are unlocked, selected and laid out here.
        createButtons();
        // These two singletons receive the level and hint changes fired from the alert and
        // hint-button callbacks.
        addListener(SPMenuManager.getInstance());
        addListener(SPGameManager.getInstance());
    }

    // Methods
    @Override
    public void destroy() {
        // The listeners are removed first so that no level or hint change can reach the managers
        // while the rest is being torn down.
        removeListener(SPMenuManager.getInstance());
        removeListener(SPGameManager.getInstance());
        // Only alerts still waiting for an answer are destroyed. An alert that was answered has
        // already had its field cleared by the callbacks below.
        if (easyLevelAlert != null) {
            easyLevelAlert.destroy();
            easyLevelAlert = null;
        }
        if (mediumLevelAlert != null) {
            mediumLevelAlert.destroy();
            mediumLevelAlert = null;
        }
        if (hardLevelAlert != null) {
            hardLevelAlert.destroy();
            hardLevelAlert = null;
        }
        if (proLevelAlert != null) {
            proLevelAlert.destroy();
            proLevelAlert = null;
        }
        if (warning != null) {
            // Detaching and disposing an AndEngine entity is done on the engine's update thread,
            // so the warning is released in a queued Runnable. The field is cleared only when that
            // Runnable runs, which may be after super.destroy returns.
            CGMainActivity.getMainActivity().runOnUpdateThread(new Runnable() {

                @Override
                public void run() {
                    warning.detachSelf();
                    warning.dispose();
                    warning = null;
                }
            });
        }
        super.destroy();
    }

    @Override
    protected void createButtons() {
        float yAdjust;
        // The inherited buttons are created first. The switches below only change their states, so
        // any level above the stored maximum keeps the state that super.createButtons gave it.
        super.createButtons();
        // Unlock buttons up to max level
        switch (SPStatsManager.getInstance().getMaxLevel()) {
            case 1:
                break;
            case 2:
                mediumLevelButton.setState(ButtonState.NORMAL);
                break;
            case 3:
                hardLevelButton.setState(ButtonState.NORMAL);
                mediumLevelButton.setState(ButtonState.NORMAL);
                break;
            case 4:
                proLevelButton.setState(ButtonState.NORMAL);
                hardLevelButton.setState(ButtonState.NORMAL);
                mediumLevelButton.setState(ButtonState.NORMAL);
                break;
            default:
                break;
        }
        yAdjust = 0.2f;
        // The warning sits horizontally centred, at a tenth of the menu height (0.2 × 0.5). It is
        // created hidden and made visible only by the level switch at the end of this method.
        warning = new Text(mWidth * 0.5f, mHeight * yAdjust * 0.5f,
                CGFontManager.getInstance().getFont(CGFontManager.FontWeight.REGULAR, CGFontManager.FontSize.SIZE_11),
                CGMainActivity.getMainActivity().getString(R.string.menuright_level_hintwarning), CGMainActivity.getMainActivity().getVertexBufferObjectManager());
        warning.setColor(CGConstant.COLOR_RED);
        warning.setHorizontalAlign(HorizontalAlign.CENTER);
        warning.setVisible(false);
        attachChild(warning);
        // Hint title
        yAdjust = 0.68f;
        Text hintText = new Text(mWidth * 0.8f, mHeight * yAdjust,
                CGFontManager.getInstance().getFont(CGFontManager.FontWeight.REGULAR, CGFontManager.FontSize.SIZE_14),
                CGMainActivity.getMainActivity().getString(R.string.menuright_level_hinttitle), CGMainActivity.getMainActivity().getVertexBufferObjectManager());
        hintText.setColor(Color.WHITE);
        // The yellow band is placed at the title's position and sized from the title's measured
        // text, 15 units wider and equally tall. It is attached before the text so that the text
        // draws on top of it.
        Rectangle hintBackground = new Rectangle(mWidth * 0.8f, mHeight * yAdjust,
                hintText.getWidth() + 15.0f, hintText.getHeight(), CGMainActivity.getMainActivity().getVertexBufferObjectManager());
        hintBackground.setColor(CGConstant.COLOR_YELLOW);
        attachChild(hintBackground);
        attachChild(hintText);

        // Create hint button
        yAdjust = 0.4f;
        // The hint toggle takes one texture and one label per state (normal, selected, disabled),
        // all in black. The label resource for the selected state differs from the one used for
        // the other two states.
        hintButton = new CGHelperButton(mWidth * 0.8f, mHeight * yAdjust,
                CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_RIGHT, MenuRightTexture.HINTBUTTONNORMAL_2X_ID),
                CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_RIGHT, MenuRightTexture.HINTBUTTONSELECTED_2X_ID),
                CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_RIGHT, MenuRightTexture.HINTBUTTONDISABLED_2X_ID),
                CGMainActivity.getMainActivity().getString(R.string.menuright_level_hintdisabled),
                CGMainActivity.getMainActivity().getString(R.string.menuright_level_hintenabled),
                CGMainActivity.getMainActivity().getString(R.string.menuright_level_hintdisabled),
                CGConstant.COLOR_BLACK,
                CGConstant.COLOR_BLACK,
                CGConstant.COLOR_BLACK,
                CGFontManager.getInstance().getFont(CGFontManager.FontWeight.LIGHT, CGFontManager.FontSize.SIZE_12),
                ButtonType.IMAGE_LABEL_BIG,
                CGMenuManager.getParentScene(),
                this);
        attachChild(hintButton);

        // Reflects the saved hint setting. Only the selected state is set here, because a new
        // button is assumed to start in its default state.
        if (SPGameManager.getInstance().getIsHintEnabled()) {
            hintButton.setState(ButtonState.SELECTED);
        }

        // Select button corresponding to game difficulty
        switch (SPGameManager.getInstance().getLevel()) {
            case 1:
                easyLevelButton.setState(ButtonState.SELECTED);
                break;
            case 2:
                mediumLevelButton.setState(ButtonState.SELECTED);
                break;
            case 3:
                hardLevelButton.setState(ButtonState.SELECTED);
                break;
            case 4:
                proLevelButton.setState(ButtonState.SELECTED);
                // At the fourth level the hint button is disabled even if hints were enabled, and
                // the warning explains why. The touch handler ignores taps on a disabled hint
                // button.
                hintButton.setState(ButtonState.DISABLED);
                warning.setVisible(true);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onHelperButtonTouch(CGHelperButton button, ButtonState state) {
        // The value is true only when a tap was handled here. Taps in any other state, or on an
        // unknown button, return false.
        boolean returnValue = false;

        // These checks come first, so taps while any helper alert is displayed, or while this menu
        // is not visible, do nothing even on an enabled button.
        if (CGHelperAlert.getIsHelperAlertDisplayed()) {
            returnValue = false;
        } else if (!CGHelperMenu.getIsEntityVisibleRecusive(this)) {
            returnValue = false;
        } else if (button == easyLevelButton) {
            // The easy button reacts only in its NORMAL state. Unlike the other level buttons it
            // has no DISABLED branch, so a tap on it while selected or disabled returns false.
            if (state == ButtonState.NORMAL) {
                CGSoundManager.getInstance().playSound(CGSoundManager.SoundType.CLICK);
                // During a multiplayer game the level cannot be changed. The alert has only a
                // close button (the second button text is null) and is not stored in a level
                // field, so its answer matches no branch in the alert callbacks and changes no
                // level.
                if (SPGameManager.getInstance().getIsMultiPlayerGame()) {
                    CGHelperAlert helperAlert = new CGHelperAlert(CGMainActivity.getMainActivity().getString(R.string.helper_alert_messagenewgamemultiplayerlock),
                            CGMainActivity.getMainActivity().getString(R.string.helper_alert_closebutton), null, CGMenuManager.getParentScene(), this);
                    helperAlert.show();
                } else if (SPGameManager.getInstance().getGame().getIsFirstHand()) {
                    easyLevelAlert = new CGHelperAlert(String.format(CGMainActivity.getMainActivity().getString(R.string.helper_alert_messagenewgame), CGMainActivity.getMainActivity().getString(R.string.game_leveleasy)),
                            CGMainActivity.getMainActivity().getString(R.string.helper_alert_cancelbutton),
                            CGMainActivity.getMainActivity().getString(R.string.helper_alert_okbutton),
                            CGMenuManager.getParentScene(),
                            this);
                    easyLevelAlert.show();
                } else {
                    easyLevelAlert = new CGHelperAlert(String.format(CGMainActivity.getMainActivity().getString(R.string.helper_alert_messagenewgamelosing), CGMainActivity.getMainActivity().getString(R.string.game_leveleasy), SPGameManager.getInstance().getPoints()),
                            CGMainActivity.getMainActivity().getString(R.string.helper_alert_cancelbutton),
                            CGMainActivity.getMainActivity().getString(R.string.helper_alert_okbutton),
                            CGMenuManager.getParentScene(),
                            this);
                    easyLevelAlert.show();
                }
                // The tap counts as handled whichever alert was shown.
                returnValue = true;
            }
        } else if (button == mediumLevelButton) {
            // Same flow as easy, storing the alert in mediumLevelAlert so that confirming fires
            // level 2.
            if (state == ButtonState.NORMAL) {
                CGSoundManager.getInstance().playSound(CGSoundManager.SoundType.CLICK);
                if (SPGameManager.getInstance().getIsMultiPlayerGame()) {
                    CGHelperAlert helperAlert = new CGHelperAlert(CGMainActivity.getMainActivity().getString(R.string.helper_alert_messagenewgamemultiplayerlock),
                            CGMainActivity.getMainActivity().getString(R.string.helper_alert_closebutton), null, CGMenuManager.getParentScene(), this);
                    helperAlert.show();
                } else if (SPGameManager.getInstance().getGame().getIsFirstHand()) {
                    mediumLevelAlert = new CGHelperAlert(String.format(CGMainActivity.getMainActivity().getString(R.string.helper_alert_messagenewgame), CGMainActivity.getMainActivity().getString(R.string.game_levelmedium)),
                            CGMainActivity.getMainActivity().getString(R.string.helper_alert_cancelbutton),
                            CGMainActivity.getMainActivity().getString(R.string.helper_alert_okbutton),
                            CGMenuManager.getParentScene(),
                            this);
                    mediumLevelAlert.show();
                } else {
                    mediumLevelAlert = new CGHelperAlert(String.format(CGMainActivity.getMainActivity().getString(R.string.helper_alert_messagenewgamelosing), CGMainActivity.getMainActivity().getString(R.string.game_levelmedium), SPGameManager.getInstance().getPoints()),
                            CGMainActivity.getMainActivity().getString(R.string.helper_alert_cancelbutton),
                            CGMainActivity.getMainActivity().getString(R.string.helper_alert_okbutton),
                            CGMenuManager.getParentScene(),
                            this);
                    mediumLevelAlert.show();
                }
                returnValue = true;
            } else if (state == ButtonState.DISABLED) {
                CGSoundManager.getInstance().playSound(CGSoundManager.SoundType.CLICK);
                if (SPGameManager.getInstance().getIsMultiPlayerGame()) {
                    CGHelperAlert helperAlert = new CGHelperAlert(CGMainActivity.getMainActivity().getString(R.string.helper_alert_messagenewgamemultiplayerlock),
                            CGMainActivity.getMainActivity().getString(R.string.helper_alert_closebutton), null, CGMenuManager.getParentScene(), this);
                    helperAlert.show();
                } else {
                    CGHelperAlert helperAlert = new CGHelperAlert(String.format(CGMainActivity.getMainActivity().getString(R.string.helper_alert_messagenewgamelevellock), CGMainActivity.getMainActivity().getString(R.string.game_levelmedium), CGMainActivity.getMainActivity().getString(R.string.game_leveleasy)),
                            CGMainActivity.getMainActivity().getString(R.string.helper_alert_closebutton), null, CGMenuManager.getParentScene(), this);
                    helperAlert.show();
                }
                returnValue = true;
            }
        } else if (button == hardLevelButton) {
            // Same confirmation flow for hard, confirmed as level 3; its lock message pairs hard
            // with medium.
            if (state == ButtonState.NORMAL) {
                CGSoundManager.getInstance().playSound(CGSoundManager.SoundType.CLICK);
                if (SPGameManager.getInstance().getIsMultiPlayerGame()) {
                    CGHelperAlert helperAlert = new CGHelperAlert(CGMainActivity.getMainActivity().getString(R.string.helper_alert_messagenewgamemultiplayerlock),
                            CGMainActivity.getMainActivity().getString(R.string.helper_alert_closebutton), null, CGMenuManager.getParentScene(), this);
                    helperAlert.show();
                } else if (SPGameManager.getInstance().getGame().getIsFirstHand()) {
                    hardLevelAlert = new CGHelperAlert(String.format(CGMainActivity.getMainActivity().getString(R.string.helper_alert_messagenewgame), CGMainActivity.getMainActivity().getString(R.string.game_levelhard)),
                            CGMainActivity.getMainActivity().getString(R.string.helper_alert_cancelbutton),
                            CGMainActivity.getMainActivity().getString(R.string.helper_alert_okbutton),
                            CGMenuManager.getParentScene(),
                            this);
                    hardLevelAlert.show();
                } else {
                    hardLevelAlert = new CGHelperAlert(String.format(CGMainActivity.getMainActivity().getString(R.string.helper_alert_messagenewgamelosing), CGMainActivity.getMainActivity().getString(R.string.game_levelhard), SPGameManager.getInstance().getPoints()),
                            CGMainActivity.getMainActivity().getString(R.string.helper_alert_cancelbutton),
                            CGMainActivity.getMainActivity().getString(R.string.helper_alert_okbutton),
                            CGMenuManager.getParentScene(),
                            this);
                    hardLevelAlert.show();
                }
                returnValue = true;
            } else if (state == ButtonState.DISABLED) {
                CGSoundManager.getInstance().playSound(CGSoundManager.SoundType.CLICK);
                if (SPGameManager.getInstance().getIsMultiPlayerGame()) {
                    CGHelperAlert helperAlert = new CGHelperAlert(CGMainActivity.getMainActivity().getString(R.string.helper_alert_messagenewgamemultiplayerlock),
                            CGMainActivity.getMainActivity().getString(R.string.helper_alert_closebutton), null, CGMenuManager.getParentScene(), this);
                    helperAlert.show();
                } else {
                    CGHelperAlert helperAlert = new CGHelperAlert(String.format(CGMainActivity.getMainActivity().getString(R.string.helper_alert_messagenewgamelevellock), CGMainActivity.getMainActivity().getString(R.string.game_levelhard), CGMainActivity.getMainActivity().getString(R.string.game_levelmedium)),
                            CGMainActivity.getMainActivity().getString(R.string.helper_alert_closebutton), null, CGMenuManager.getParentScene(), this);
                    helperAlert.show();
                }
                returnValue = true;
            }
        } else if (button == proLevelButton) {
            // Same confirmation flow for pro, confirmed as level 4; its lock message below pairs
            // pro with hard.
            if (state == ButtonState.NORMAL) {
                CGSoundManager.getInstance().playSound(CGSoundManager.SoundType.CLICK);
                if (SPGameManager.getInstance().getIsMultiPlayerGame()) {
                    CGHelperAlert helperAlert = new CGHelperAlert(CGMainActivity.getMainActivity().getString(R.string.helper_alert_messagenewgamemultiplayerlock),
                            CGMainActivity.getMainActivity().getString(R.string.helper_alert_closebutton), null, CGMenuManager.getParentScene(), this);
                    helperAlert.show();
                } else if (SPGameManager.getInstance().getGame().getIsFirstHand()) {
                    proLevelAlert = new CGHelperAlert(String.format(CGMainActivity.getMainActivity().getString(R.string.helper_alert_messagenewgame), CGMainActivity.getMainActivity().getString(R.string.game_levelpro)),
                            CGMainActivity.getMainActivity().getString(R.string.helper_alert_cancelbutton),
                            CGMainActivity.getMainActivity().getString(R.string.helper_alert_okbutton),
                            CGMenuManager.getParentScene(),
                            this);
                    proLevelAlert.show();
                } else {
                    proLevelAlert = new CGHelperAlert(String.format(CGMainActivity.getMainActivity().getString(R.string.helper_alert_messagenewgamelosing), CGMainActivity.getMainActivity().getString(R.string.game_levelpro), SPGameManager.getInstance().getPoints()),
                            CGMainActivity.getMainActivity().getString(R.string.helper_alert_cancelbutton),
                            CGMainActivity.getMainActivity().getString(R.string.helper_alert_okbutton),
                            CGMenuManager.getParentScene(),
                            this);
                    proLevelAlert.show();
                }
                returnValue = true;
            } else if (state == ButtonState.DISABLED) {
                CGSoundManager.getInstance().playSound(CGSoundManager.SoundType.CLICK);
                if (SPGameManager.getInstance().getIsMultiPlayerGame()) {
                    CGHelperAlert helperAlert = new CGHelperAlert(CGMainActivity.getMainActivity().getString(R.string.helper_alert_messagenewgamemultiplayerlock),
                            CGMainActivity.getMainActivity().getString(R.string.helper_alert_closebutton), null, CGMenuManager.getParentScene(), this);
                    helperAlert.show();
                } else {
                    CGHelperAlert helperAlert = new CGHelperAlert(String.format(CGMainActivity.getMainActivity().getString(R.string.helper_alert_messagenewgamelevellock), CGMainActivity.getMainActivity().getString(R.string.game_levelpro), CGMainActivity.getMainActivity().getString(R.string.game_levelhard)),
                            CGMainActivity.getMainActivity().getString(R.string.helper_alert_closebutton), null, CGMenuManager.getParentScene(), this);
                    helperAlert.show();
                }
                returnValue = true;
            }
        } else if (button == hintButton) {
            // Tapping the hint button flips it between NORMAL and SELECTED and reports the new
            // setting to the listeners. The visual state is set before firing so that the button
            // already matches the value that is sent.
            if (state == ButtonState.NORMAL) {
                CGSoundManager.getInstance().playSound(CGSoundManager.SoundType.CLICK);
                hintButton.setState(ButtonState.SELECTED);
                fireOnHintChange(true);
                returnValue = true;
            } else if (state == ButtonState.SELECTED) {
                CGSoundManager.getInstance().playSound(CGSoundManager.SoundType.CLICK);
                hintButton.setState(ButtonState.NORMAL);
                fireOnHintChange(false);
                returnValue = true;
            }
        }
        return returnValue;
    }

    /**
     * Cancelling only forgets the pending alert, and the level stays as it was. Alerts not held in
     * a field, such as multiplayer or lock notices, match no branch and are ignored.
     */
    @Override
    public void onHelperAlertCancelClick(CGHelperAlert alert) {
        if (alert == easyLevelAlert) {
            easyLevelAlert = null;
        } else if (alert == mediumLevelAlert) {
            mediumLevelAlert = null;
        } else if (alert == hardLevelAlert) {
            hardLevelAlert = null;
        } else if (alert == proLevelAlert) {
            proLevelAlert = null;
        }
    }

    /**
     * Confirming maps the answered alert back to its level by identity and fires the change. The
     * field is cleared first, so destroy will not later try to destroy an alert that has already
     * been answered.
     */
    @Override
    public void onHelperAlertButtonClick(CGHelperAlert alert) {
        if (alert == easyLevelAlert) {
            easyLevelAlert = null;
            // Levels are numbered 1 to 4, from easy to pro, matching the values used by the
            // selection switch in createButtons.
            fireOnLevelChange(1);
        } else if (alert == mediumLevelAlert) {
            mediumLevelAlert = null;
            fireOnLevelChange(2);
        } else if (alert == hardLevelAlert) {
            hardLevelAlert = null;
            fireOnLevelChange(3);
        } else if (alert == proLevelAlert) {
            proLevelAlert = null;
            fireOnLevelChange(4);
        }
    }
}
