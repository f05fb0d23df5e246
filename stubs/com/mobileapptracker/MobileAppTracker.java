// Stand-in for MobileAppTracker (install attribution SDK, not served by any registry): keeps what the
// app tells it and counts the sessions it measures, sending nothing.
package com.mobileapptracker;

import android.app.Activity;
import android.content.Context;

public class MobileAppTracker {
    private static MobileAppTracker instance;

    private final String advertiserId;
    private final String conversionKey;
    private volatile String googleAdvertisingId;
    private volatile boolean limitAdTracking;
    private boolean existingUser;
    private boolean debugMode;
    private int sessions;

    private MobileAppTracker(String advertiserId, String conversionKey) {
        this.advertiserId = advertiserId;
        this.conversionKey = conversionKey;
    }

    public static synchronized void init(Context context, String advertiserId, String conversionKey) {
        instance = new MobileAppTracker(advertiserId, conversionKey);
    }

    public static synchronized MobileAppTracker getInstance() {
        return instance;
    }

    /**
     * The body is empty here, whereas the real SDK records the referring app and link from the
     * activity's intent.
     */
    public void setReferralSources(Activity activity) {
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setExistingUser(boolean existingUser) {
        this.existingUser = existingUser;
    }

    public void setGoogleAdvertisingId(String id, boolean limitAdTracking) {
        this.googleAdvertisingId = id;
        this.limitAdTracking = limitAdTracking;
    }

    /**
     * Only counts the session here; the real SDK sends a session event to its server.
     */
    public synchronized void measureSession() {
        sessions++;
    }
}
