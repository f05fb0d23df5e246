// Stand-in for AdMob's AdView (Google Mobile Ads SDK): a banner with a placeholder ad, or no fill for an empty id.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener = Placeholder.NO_LISTENER;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener != null ? adListener : Placeholder.NO_LISTENER;
    }

    /** Answers after the current message, as the network did. */
    public void loadAd(AdRequest request) {
        if (adUnitId == null || adSize == null) {
            throw new IllegalStateException("The ad size and ad unit ID must be set before loadAd is called.");
        }
        // Unlike the real SDK, the request is ignored and nothing is fetched: any non-empty unit
        // id fills with the placeholder, and an empty one always gets no fill.
        handler.post(() -> {
            if (adUnitId.isEmpty()) {
                adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                return;
            }
            removeAllViews();
            FrameLayout.LayoutParams size = new FrameLayout.LayoutParams(dp(adSize.getWidth()), dp(adSize.getHeight()));
            addView(Placeholder.ad(getContext()), size);
            getChildAt(0).setOnClickListener(v -> adListener.onAdOpened());
            adListener.onAdLoaded();
        });
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        removeAllViews();
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
