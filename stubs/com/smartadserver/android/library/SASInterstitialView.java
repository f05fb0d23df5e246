// Stand-in for Smart AdServer's SASInterstitialView (Smart AdServer display SDK): shows its ad at once, until closed.
package com.smartadserver.android.library;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.smartadserver.android.library.ui.SASAdView;

public class SASInterstitialView extends SASAdView {

    public SASInterstitialView(Context context) {
        super(context);
        setFocusableInTouchMode(true);
        setOnKeyListener((v, keyCode, event) -> {
            if (keyCode != KeyEvent.KEYCODE_BACK) {
                return false;
            }
            if (event.getAction() == KeyEvent.ACTION_UP) {
                close();
            }
            return true;
        });
    }

    public void displayAndPrefetchAd(int siteId, String pageId, int formatId, boolean master, String target, AdResponseHandler handler) {
        // Nothing is prefetched for a later call here, unlike the Smart AdServer SDK's method of
        // this name. Each call only loads and shows one ad through loadAd.
        loadAd(siteId, pageId, formatId, master, target, handler);
    }

    @Override
    protected void display() {
        getChildAt(0).setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        TextView close = new TextView(getContext());
        close.setText("X");
        close.setContentDescription("Close ad");
        close.setTextColor(Color.WHITE);
        close.setTextSize(24);
        close.setPadding(24, 12, 24, 12);
        close.setOnClickListener(v -> close());
        addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        if (getParent() == null) {
            ((Activity) getContext()).addContentView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        requestFocus();
        super.display();
    }

    private void close() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
            fireStateChange(StateChangeEvent.VIEW_HIDDEN);
        }
    }
}
