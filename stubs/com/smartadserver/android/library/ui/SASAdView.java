// Stand-in for Smart AdServer's SASAdView (Smart AdServer display SDK): a placeholder ad, or a failure for an empty page id.
package com.smartadserver.android.library.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.smartadserver.android.library.model.SASAdElement;

import java.util.ArrayList;
import java.util.List;

public class SASAdView extends FrameLayout {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnStateChangeListener> stateChangeListeners = new ArrayList<OnStateChangeListener>();

    public interface AdResponseHandler {
        void adLoadingCompleted(SASAdElement adElement);

        void adLoadingFailed(Exception e);
    }

    public interface OnStateChangeListener {
        void onStateChanged(StateChangeEvent event);
    }

    public static class StateChangeEvent {
        public static final int VIEW_EXPANDED = 0;
        public static final int VIEW_DEFAULT = 1;
        public static final int VIEW_HIDDEN = 2;

        private final int type;

        StateChangeEvent(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }

    public SASAdView(Context context) {
        super(context);
    }

    public void addStateChangeListener(OnStateChangeListener listener) {
        stateChangeListeners.add(listener);
    }

    /** Answers after the current message, as the ad server did; master and target change nothing here. */
    public void loadAd(int siteId, String pageId, int formatId, boolean master, String target, AdResponseHandler handler) {
        this.handler.post(() -> {
            if (pageId == null || pageId.isEmpty()) {
                handler.adLoadingFailed(new Exception("No ad for site " + siteId + ", page '" + pageId + "', format " + formatId));
                return;
            }
            removeAllViews();
            addView(placeholder(), new LayoutParams(dp(320), dp(50), Gravity.CENTER));
            display();
            handler.adLoadingCompleted(new SASAdElement("<div>Ad " + siteId + "/" + pageId + "/" + formatId + "</div>"));
        });
    }

    /** Makes the loaded ad visible; a banner is visible where the app put it. */
    protected void display() {
        fireStateChange(StateChangeEvent.VIEW_DEFAULT);
    }

    protected void fireStateChange(int type) {
        for (OnStateChangeListener listener : new ArrayList<OnStateChangeListener>(stateChangeListeners)) {
            listener.onStateChanged(new StateChangeEvent(type));
        }
    }

    private TextView placeholder() {
        TextView ad = new TextView(getContext());
        ad.setText("Ad");
        ad.setGravity(Gravity.CENTER);
        ad.setTextColor(Color.WHITE);
        ad.setBackgroundColor(0xFFE65100);
        return ad;
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
