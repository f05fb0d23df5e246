// Stand-in for MoPub's MoPubView (MoPub SDK): a banner slot showing the custom event that AdUnitSetting names.
package com.mopub.mobileads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.mopub.common.util.Views;

import java.util.HashMap;
import java.util.Map;

/**
 * This stub has no BannerAdListener and no auto-refresh. A banner appears only after an explicit
 * loadAd, and loads, failures and clicks reach only the log. MoPub's view reports them to its
 * listener and reloads on a timer.
 */
public class MoPubView extends FrameLayout {
    private static final String TAG = "MoPub";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private CustomEventBanner customEvent;
    private boolean destroyed;

    public MoPubView(Context context) {
        super(context);
    }

    public MoPubView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Asks the ad server, here the setting, after the current message, as the real SDK answered later. */
    public void loadAd() {
        final String unit = adUnitId;
        handler.post(new Runnable() {
            public void run() {
                request(unit);
            }
        });
    }

    private void request(String unit) {
        if (destroyed) {
            return;
        }
        invalidateCustomEvent();
        Map<String, String> serverExtras = new HashMap<String, String>();
        Object event;
        try {
            event = AdUnitSetting.customEvent(unit, serverExtras);
        } catch (ReflectiveOperationException e) {
            Log.w(TAG, "Banner " + unit + ": custom event not loadable: " + e);
            return;
        }
        if (!(event instanceof CustomEventBanner)) {
            Log.d(TAG, "Banner " + unit + ": no banner custom event in the setting, " + MoPubErrorCode.NO_FILL);
            return;
        }
        customEvent = (CustomEventBanner) event;
        try {
            // localExtras is always a new empty map, because this stub has no setLocalExtras;
            // MoPub passes the extras the app set on the view.
            customEvent.loadBanner(getContext(), new Bridge(customEvent), new HashMap<String, Object>(), serverExtras);
        } catch (RuntimeException e) {
            Log.w(TAG, "Banner " + unit + ": custom event failed: " + e);
        }
    }

    /** Drops the custom event and its ad, and takes this view out of its parent. */
    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        invalidateCustomEvent();
        removeAllViews();
        Views.removeFromParent(this);
    }

    private void invalidateCustomEvent() {
        CustomEventBanner event = customEvent;
        customEvent = null;
        if (event != null) {
            try {
                event.onInvalidate();
            } catch (RuntimeException e) {
                Log.w(TAG, "Banner custom event failed to invalidate: " + e);
            }
        }
    }

    /** Passes the custom event's reports on while it is the current one. */
    private class Bridge implements CustomEventBanner.CustomEventBannerListener {
        private final CustomEventBanner event;

        Bridge(CustomEventBanner event) {
            this.event = event;
        }

        private boolean current(String report) {
            Log.d(TAG, "Banner " + adUnitId + ": " + report);
            return event == customEvent && !destroyed;
        }

        public void onBannerLoaded(View bannerView) {
            if (current("loaded")) {
                Views.removeFromParent(bannerView);
                removeAllViews();
                addView(bannerView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            }
        }

        public void onBannerFailed(MoPubErrorCode errorCode) {
            current("failed " + errorCode);
        }

        public void onBannerClicked() {
            current("clicked");
        }

        public void onBannerCollapsed() {
            current("collapsed");
        }

        public void onLeaveApplication() {
            current("left application");
        }
    }
}
