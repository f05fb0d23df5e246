// Part of the AdMob stand-in (Google Mobile Ads SDK): the plain placeholder ad the stand-in serves.
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

final class Placeholder {
    static final AdListener NO_LISTENER = new AdListener() {
    };
    private static final int COLOR = 0xFF4285F4;

    private Placeholder() {
    }

    static TextView ad(Context context) {
        TextView ad = new TextView(context);
        ad.setText("Ad");
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(COLOR);
        return ad;
    }

    /** Shows a full-screen ad over the activity. Its close control and Back take it away and then run onClose. */
    static View showFullScreen(Activity activity, View.OnClickListener onAdClick, Runnable onClose) {
        FrameLayout overlay = new FrameLayout(activity);
        TextView ad = ad(activity);
        ad.setOnClickListener(onAdClick);
        overlay.addView(ad, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView close = new TextView(activity);
        close.setText("X");
        close.setContentDescription("Close ad");
        close.setTextColor(Color.WHITE);
        close.setTextSize(24);
        close.setPadding(24, 12, 24, 12);
        overlay.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        Runnable closeAd = () -> {
            if (overlay.getParent() != null) {
                ((ViewGroup) overlay.getParent()).removeView(overlay);
                onClose.run();
            }
        };
        close.setOnClickListener(v -> closeAd.run());
        overlay.setFocusableInTouchMode(true);
        overlay.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode != KeyEvent.KEYCODE_BACK) {
                return false;
            }
            if (event.getAction() == KeyEvent.ACTION_UP) {
                closeAd.run();
            }
            return true;
        });
        // The interstitial is an overlay on the calling activity's own content, not the separate
        // AdActivity the real SDK starts, so showing it never pauses or stops the activity.
        activity.addContentView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        overlay.requestFocus();
        return overlay;
    }
}
