package com.garretia.scopapro.menu.left;

import android.content.Intent;
import android.net.Uri;

import com.garretia.cardgames.CGMainActivity;
import com.garretia.cardgames.helper.CGHelperAlert;
import com.garretia.cardgames.helper.CGHelperButton;
import com.garretia.cardgames.helper.CGHelperMenu;
import com.garretia.cardgames.manager.CGSoundManager;
import com.garretia.cardgames.menu.left.CGShareMenu;
import com.garretia.scopapro.R;

import org.andengine.entity.Entity;

/**
 * Share submenu. Three buttons open a link from string resources in a browser, and the fourth
 * sends a sharing email.
 */
public class SPShareMenu extends CGShareMenu {
    public SPShareMenu(Entity pParent, float pX, float pY, float pWidth, float pHeight) {
        super(pParent, pX, pY, pWidth, pHeight);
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
        // Stays false while an alert is showing, while the menu is not visible, or when the
        // touched button is not one of the four handled here.
        boolean isEventConsumed = false;

        // Check if a helper alert is currently displayed or not and if the menu is visible
        if (!CGHelperAlert.getIsHelperAlertDisplayed() && CGHelperMenu.getIsEntityVisibleRecusive(this)) {
            if (pHelperButton == googleButton) {
                CGSoundManager.getInstance().playSound(CGSoundManager.SoundType.CLICK);

                // Open the url in a web browser
                String appUrl = CGMainActivity.getMainActivity().getString(R.string.app_url_google);

                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(appUrl));
                // The resource text is parsed as a URI for ACTION_VIEW. startActivity throws
                // ActivityNotFoundException when no app handles it.
                CGMainActivity.getMainActivity().startActivity(browserIntent);

                isEventConsumed = true;
            } else if (pHelperButton == facebookButton) {
                CGSoundManager.getInstance().playSound(CGSoundManager.SoundType.CLICK);

                // Open the url in a web browser
                String appUrl = CGMainActivity.getMainActivity().getString(R.string.app_url_facebook);

                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(appUrl));
                CGMainActivity.getMainActivity().startActivity(browserIntent);

                isEventConsumed = true;
            } else if (pHelperButton == twitterButton) {
                CGSoundManager.getInstance().playSound(CGSoundManager.SoundType.CLICK);

                // Open the url in a web browser
                String appUrl = CGMainActivity.getMainActivity().getString(R.string.app_url_twitter);

                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(appUrl));
                CGMainActivity.getMainActivity().startActivity(browserIntent);

                isEventConsumed = true;
            } else if (pHelperButton == mailButton) {
                CGSoundManager.getInstance().playSound(CGSoundManager.SoundType.CLICK);

                // Get the app url on the Samsung store
                // This store link is the value inserted into the email body below.
                String appUrl = CGMainActivity.getMainActivity().getString(R.string.app_url_web_samsung_store);

                // Share through email
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("plain/text");
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, 
                        CGMainActivity.getMainActivity().getString(R.string.app_email_subject));
                // app_email_body is a format string with one slot, filled with the store link.
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, 
                        String.format(CGMainActivity.getMainActivity().getString(R.string.app_email_body), appUrl));
                // No recipient is set; the chooser, whose title is empty, lets the user pick the
                // app and the address.
                CGMainActivity.getMainActivity().startActivity(Intent.createChooser(emailIntent, ""));

                isEventConsumed = true;
            }
        }

        // Return the flag for event consumed / not consumed
        return isEventConsumed;
    }
}
