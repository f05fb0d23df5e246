/*
 * Builds the info submenu and routes its button touches to guide pages, a news page, a feedback
 * email and a store page. The constructor runs the base setup, then createButtons, which adds a
 * games button labelled with the app name and version and disables it outside Italian locales. The
 * touch handler acts only while no alert or modal is shown and the menu is visible. It reduces the
 * device language to "it" or "en", and that code picks which page each button opens.
 */
package com.garretia.scopapro.menu.left;

import android.content.Intent;
import android.net.Uri;

import com.garretia.cardgames.CGConstant;
import com.garretia.cardgames.CGMainActivity;
import com.garretia.cardgames.helper.CGHelperAlert;
import com.garretia.cardgames.helper.CGHelperButton;
import com.garretia.cardgames.helper.CGHelperMenu;
import com.garretia.cardgames.manager.CGFontManager;
import com.garretia.cardgames.manager.CGGraphicManager;
import com.garretia.cardgames.manager.CGMenuManager;
import com.garretia.cardgames.manager.CGSoundManager;
import com.garretia.cardgames.menu.left.CGInfoMenu;
import com.garretia.cardgames.view.CGModalView;
import com.garretia.scopapro.R;
import com.garretia.scopapro.manager.SPMenuManager;

import java.util.Locale;

import org.andengine.entity.Entity;

/**
 * Info View 
 */
public class SPInfoMenu extends CGInfoMenu {

    //-------------------------------------
    // CONSTRUCTORS
    //-------------------------------------
    public SPInfoMenu(Entity pParent, float pX, float pY, float pWidth, float pHeight) {
        super(pParent, pX, pY, pWidth, pHeight);
        // createButtons sizes the games button from mWidth and mHeight, so it has to run after the
        // base constructor has set up this entity.
        createButtons();
    }

    //-------------------------------------
    // ABSTRACT METHODS
    //-------------------------------------
    /**
     * Create default layout buttons
     */
    @Override
    protected void createButtons() {
        // Create the default buttons 
        super.createButtons();

        // Create the game button
        gamesButton = new CGHelperButton(0.2f * mWidth, 0.3f * mHeight, 
                CGGraphicManager.getInstance().getMenuLogoTextureRegion(), 
                CGGraphicManager.getInstance().getMenuLogoTextureRegion(), 
                CGGraphicManager.getInstance().getMenuLogoDisabledTextureRegion(), 
                CGMainActivity.getMainActivity().getString(R.string.app_name) + " " + CGMainActivity.getMainActivity().getConstant().getAppVersion(),
                CGMainActivity.getMainActivity().getString(R.string.app_name) + " " + CGMainActivity.getMainActivity().getConstant().getAppVersion(),
                CGMainActivity.getMainActivity().getString(R.string.app_name) + " " + CGMainActivity.getMainActivity().getConstant().getAppVersion(),
                CGConstant.COLOR_BLACK, CGConstant.COLOR_BLACK, CGConstant.COLOR_LIGHTGRAY, 
                CGFontManager.getInstance().getFont(CGFontManager.FontWeight.LIGHT, CGFontManager.FontSize.SIZE_12), 
                CGHelperButton.ButtonType.IMAGE_LABEL_BIG, CGMenuManager.getParentScene(), this);
        // Attaching the button makes it a child of this menu, so it is shown and hidden with it.
        // It sits at 20% of the width and 30% of the height: a 400 by 600 menu puts it at (80,
        // 180).
        attachChild(gamesButton);

        // If the language is not italian
        String language = Locale.getDefault().getLanguage().toUpperCase();
        // The comparison is on the upper-cased code, so "it" becomes "IT" and keeps the button
        // enabled. Any other language, such as "fr", leaves it disabled.
        if (!language.equals("IT")) {
            // Disabled the games button
            gamesButton.setState(CGHelperButton.ButtonState.DISABLED);
        }
    }

    //-------------------------------------
    // PUBLIC METHODS
    //--------------------------------------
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
        // Stays false when no branch matches or the guard fails, so the touch is passed on to
        // other entities.
        boolean isEventConsumed = false;

        // Check if a helper alert is currently displayed or not, and if the modal is not displayed
        if (!CGHelperAlert.getIsHelperAlertDisplayed() && !CGModalView.getIsModalDisplayed() && CGHelperMenu.getIsEntityVisibleRecusive(this)) {
            String language = Locale.getDefault().getLanguage();
            // Every non-Italian locale falls back to English. For example, "de" becomes "en", and
            // the guide button then opens guide2en.html.
            if (!language.equals("it")) {
                language = "en";
            }

            // Check which button has been selected
            if (pHelperButton == guideButton) {
                // The click sound plays only inside a matched branch, so ignored touches stay
                // silent.
                CGSoundManager.getInstance().playSound(CGSoundManager.SoundType.CLICK);

                // Display the guide
                SPMenuManager.getInstance().showModal("file:///android_asset/html/guide2" + language + ".html");

                isEventConsumed = true;
            } else if (pHelperButton == rulesButton) {
                CGSoundManager.getInstance().playSound(CGSoundManager.SoundType.CLICK);

                // Display the guide
                SPMenuManager.getInstance().showModal("file:///android_asset/html/guide3" + language + ".html");

                isEventConsumed = true;
            } else if (pHelperButton == tipsButton) {
                CGSoundManager.getInstance().playSound(CGSoundManager.SoundType.CLICK);

                // Display the news
                if (language.equals("it")) {
                    // This branch runs only when language is "it", so the page name comes out as
                    // it.html. All other locales get the fixed English page.
                    SPMenuManager.getInstance().showModal("http://cardgames.example/news/" + language + ".html");
                } else {
                    SPMenuManager.getInstance().showModal("http://cardgames.example/news/en.html");
                }

                isEventConsumed = true;
            } else if (pHelperButton == gamesButton) {
                // This repeats the check that createButtons used to disable the button. A touch on
                // it in a non-Italian locale plays no sound and returns false.
                if (language.equals("it")) {
                    CGSoundManager.getInstance().playSound(CGSoundManager.SoundType.CLICK);

                    // Display the guide
                    SPMenuManager.getInstance().showModal("file:///android_asset/html/guide1" + language + ".html");

                    isEventConsumed = true;
                }
            } else if (pHelperButton == mailButton) {
                CGSoundManager.getInstance().playSound(CGSoundManager.SoundType.CLICK);

                // Prepare a new email activity
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("plain/text");
                // The recipient and the subject and body templates come from string resources. The
                // subject is filled with the app version. The body is filled with the version and
                // the details returned by getHandsetInformation.
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {CGMainActivity.getMainActivity().getString(R.string.app_email)});
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, String.format(CGMainActivity.getMainActivity().getString(R.string.app_feedback_subject), 
                        String.valueOf(CGMainActivity.getMainActivity().getConstant().getAppVersion())));
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, String.format(CGMainActivity.getMainActivity().getString(R.string.app_feedback_body), 
                        String.valueOf(CGMainActivity.getMainActivity().getConstant().getAppVersion()), getHandsetInformation(CGMainActivity.getMainActivity())));
                // The chooser lets the user pick a mail app, and the empty title leaves its
                // heading blank. Starting the activity hands control away from the game screen.
                CGMainActivity.getMainActivity().startActivity(Intent.createChooser(emailIntent, ""));

                isEventConsumed = true;
            } else if (pHelperButton == rateButton) {
                CGSoundManager.getInstance().playSound(CGSoundManager.SoundType.CLICK);

                // Get the app url on the Samsung store
                String appUrl = CGMainActivity.getMainActivity().getString(R.string.app_url_market_samsung_store);

                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                // The store address comes from a string resource and is parsed into a Uri, so the
                // system opens it with whatever app handles that link.
                browserIntent.setData(Uri.parse(appUrl));
                CGMainActivity.getMainActivity().startActivity(browserIntent);

                isEventConsumed = true;
            }
        }

        // Return the flag for event consumed / not consumed
        return isEventConsumed;
    }
}
