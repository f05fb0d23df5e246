// Stand-in for smartclip's player configuration (OIS instream video SDK): preroll, close, bar and click-thru settings.
package com.peltevel.android.model;

import java.util.ArrayList;
import java.util.List;

public class OISconfig {
    private final List<String> prerolls = new ArrayList<String>();
    private int maxPrerollAds = 1;
    private boolean linearAutostart = true;
    private int linearCloseButtonDelay;
    private String linearBackgroundColor = "#000000";
    private int maxLinearImageDuration = 10;
    private boolean sponsorEnabled;
    private String sponsorText;
    private String sponsorBarAlign = "left";
    private String sponsorBarPosition = "top";
    private boolean countdownEnabled;
    private String countdownBarPosition = "top";
    private String countdownTextAlign = "center";
    private boolean clickThruAlertEnabled;
    private String clickThruAlertTitle;
    private String clickThruAlertMessage;
    private String clickThruAlertOpenButtonTitle = "Open";
    private String clickThruAlertCancelButtonTitle = "Cancel";

    public void addPreroll(String url) {
        prerolls.add(url);
    }

    /** The preroll that plays first, or null when none is to play. */
    public String getPreroll() {
        return maxPrerollAds > 0 && !prerolls.isEmpty() ? prerolls.get(0) : null;
    }

    public void setMaxPrerollAds(int maxPrerollAds) {
        this.maxPrerollAds = maxPrerollAds;
    }

    public void setLinearAutostart(boolean linearAutostart) {
        this.linearAutostart = linearAutostart;
    }

    public boolean isLinearAutostart() {
        return linearAutostart;
    }

    /** Seconds before the close control shows. */
    public void setLinearCloseButtonDelay(int seconds) {
        this.linearCloseButtonDelay = seconds;
    }

    public int getLinearCloseButtonDelay() {
        return linearCloseButtonDelay;
    }

    public String getLinearBackgroundColor() {
        return linearBackgroundColor;
    }

    /** Seconds an image ad stays at most. */
    public int getMaxLinearImageDuration() {
        return maxLinearImageDuration;
    }

    public void setSponsorEnabled(boolean sponsorEnabled) {
        this.sponsorEnabled = sponsorEnabled;
    }

    public void setSponsorText(String sponsorText) {
        this.sponsorText = sponsorText;
    }

    /** The sponsor text when the sponsor bar shows one, else null. */
    public String getSponsorText() {
        return sponsorEnabled && sponsorText != null && sponsorText.length() > 0 ? sponsorText : null;
    }

    public void setSponsorBarAlign(String align) {
        this.sponsorBarAlign = align;
    }

    public String getSponsorBarAlign() {
        return sponsorBarAlign;
    }

    public void setSponsorBarPosition(String position) {
        this.sponsorBarPosition = position;
    }

    public String getSponsorBarPosition() {
        return sponsorBarPosition;
    }

    public void setCountdownEnabled(boolean countdownEnabled) {
        this.countdownEnabled = countdownEnabled;
    }

    public boolean isCountdownEnabled() {
        return countdownEnabled;
    }

    public void setCountdownBarPosition(String position) {
        this.countdownBarPosition = position;
    }

    public String getCountdownBarPosition() {
        return countdownBarPosition;
    }

    public void setCountdownTextAlign(String align) {
        this.countdownTextAlign = align;
    }

    public String getCountdownTextAlign() {
        return countdownTextAlign;
    }

    public void setclickThruAlertEnabled(boolean enabled) {
        this.clickThruAlertEnabled = enabled;
    }

    public boolean isClickThruAlertEnabled() {
        return clickThruAlertEnabled;
    }

    public void setClickThruAlertTitle(String title) {
        this.clickThruAlertTitle = title;
    }

    public String getClickThruAlertTitle() {
        return clickThruAlertTitle;
    }

    public void setClickThruAlertMessage(String message) {
        this.clickThruAlertMessage = message;
    }

    public String getClickThruAlertMessage() {
        return clickThruAlertMessage;
    }

    public void setClickThruAlertOpenButtonTitle(String title) {
        this.clickThruAlertOpenButtonTitle = title;
    }

    public String getClickThruAlertOpenButtonTitle() {
        return clickThruAlertOpenButtonTitle;
    }

    public void setClickThruAlertCancelButtonTitle(String title) {
        this.clickThruAlertCancelButtonTitle = title;
    }

    public String getClickThruAlertCancelButtonTitle() {
        return clickThruAlertCancelButtonTitle;
    }
}
