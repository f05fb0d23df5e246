// Stand-in for MoPub's MoPubInterstitial (MoPub SDK): loads and shows the custom event that AdUnitSetting names.
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class MoPubInterstitial {
    private static final String TAG = "MoPub";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final String adUnitId;
    private InterstitialAdListener listener;
    private CustomEventInterstitial customEvent;
    private boolean ready;
    private boolean destroyed;

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);
    }

    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /** Asks the ad server, here the setting, after the current message, as the real SDK answered later. */
    public void load() {
        handler.post(new Runnable() {
            public void run() {
                request();
            }
        });
    }

    private void request() {
        if (destroyed) {
            return;
        }
        invalidateCustomEvent();
        ready = false;
        Map<String, String> serverExtras = new HashMap<String, String>();
        Object event;
        try {
            event = AdUnitSetting.customEvent(adUnitId, serverExtras);
        } catch (ReflectiveOperationException e) {
            Log.w(TAG, "Interstitial " + adUnitId + ": custom event not loadable: " + e);
            // A custom event class that cannot be found or built is reported as
            // ADAPTER_CONFIGURATION_ERROR here, whereas MoPub reports ADAPTER_NOT_FOUND for it.
            new Bridge(null).onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
            return;
        }
        if (!(event instanceof CustomEventInterstitial)) {
            new Bridge(null).onInterstitialFailed(MoPubErrorCode.NO_FILL);
            return;
        }
        customEvent = (CustomEventInterstitial) event;
        try {
            // localExtras is always a new empty map, because this stub has no setLocalExtras;
            // MoPub passes the extras the app set on the interstitial.
            customEvent.loadInterstitial(activity, new Bridge(customEvent), new HashMap<String, Object>(), serverExtras);
        } catch (RuntimeException e) {
            Log.w(TAG, "Interstitial " + adUnitId + ": custom event failed: " + e);
            new Bridge(customEvent).onInterstitialFailed(MoPubErrorCode.ADAPTER_CONFIGURATION_ERROR);
        }
    }

    public boolean isReady() {
        return ready && !destroyed;
    }

    /** Has a loaded custom event show its ad; false when none is loaded. */
    public boolean show() {
        if (!isReady()) {
            return false;
        }
        ready = false;
        try {
            customEvent.showInterstitial();
        } catch (RuntimeException e) {
            Log.w(TAG, "Interstitial " + adUnitId + ": custom event failed to show: " + e);
            return false;
        }
        return true;
    }

    public void destroy() {
        destroyed = true;
        ready = false;
        handler.removeCallbacksAndMessages(null);
        invalidateCustomEvent();
    }

    private void invalidateCustomEvent() {
        CustomEventInterstitial event = customEvent;
        customEvent = null;
        if (event != null) {
            try {
                event.onInvalidate();
            } catch (RuntimeException e) {
                Log.w(TAG, "Interstitial custom event failed to invalidate: " + e);
            }
        }
    }

    /** Passes the custom event's reports on to the listener while it is the current one. */
    private class Bridge implements CustomEventInterstitial.CustomEventInterstitialListener {
        private final CustomEventInterstitial event;

        Bridge(CustomEventInterstitial event) {
            this.event = event;
        }

        private boolean current(String report) {
            Log.d(TAG, "Interstitial " + adUnitId + ": " + report);
            return event == customEvent && !destroyed;
        }

        public void onInterstitialLoaded() {
            if (current("loaded")) {
                ready = true;
                if (listener != null) {
                    listener.onInterstitialLoaded(MoPubInterstitial.this);
                }
            }
        }

        public void onInterstitialFailed(MoPubErrorCode errorCode) {
            if (current("failed " + errorCode)) {
                ready = false;
                if (listener != null) {
                    listener.onInterstitialFailed(MoPubInterstitial.this, errorCode);
                }
            }
        }

        public void onInterstitialShown() {
            if (current("shown") && listener != null) {
                listener.onInterstitialShown(MoPubInterstitial.this);
            }
        }

        public void onInterstitialClicked() {
            if (current("clicked") && listener != null) {
                listener.onInterstitialClicked(MoPubInterstitial.this);
            }
        }

        public void onInterstitialDismissed() {
            if (current("dismissed") && listener != null) {
                listener.onInterstitialDismissed(MoPubInterstitial.this);
            }
        }
    }
}
