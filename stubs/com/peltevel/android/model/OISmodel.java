// Stand-in for smartclip's OISmodel (OIS instream video SDK): loads the preroll and drives the linear ad in the holder.
package com.peltevel.android.model;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.peltevel.android.OIS;
import com.peltevel.android.controller.OISinstreamController;
import com.peltevel.android.utils.OIStimer;
import com.peltevel.android.view.OISlinearAdView;

/**
 * Puts the linear ad's views into the video holder and drives the linear controller: start; pause and resume with the
 * activity or the click-thru alert; stop at the end of the media, on the close control or on Back, then the content
 * proceeds.
 */
public class OISmodel {
    private static final int MATCH = ViewGroup.LayoutParams.MATCH_PARENT;
    private static final int WRAP = ViewGroup.LayoutParams.WRAP_CONTENT;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final RelativeLayout holder;
    private final OISconfig config;
    private final View backgroundView;
    private final OISlinearAdView adView;
    private final WebView imageView;
    private final TextView bar;
    private final TextView closeButton;
    private final CloseButtonListener closeButtonListener;
    private final Runnable tick = this::tick;
    private final Application.ActivityLifecycleCallbacks lifecycle;
    private OISinstreamController.ResponseListener responseListener;
    private OIS.TrackingListener trackingListener;
    private LinearListener linearListener;
    private OISad currentAd;
    private OIStimer linearImageTimer;
    private int adViewWidth;
    private int adViewHeight;
    private int elapsedSeconds;
    private boolean playing;
    private boolean paused;

    public interface LinearListener {
        void onStartLinear();

        void onStopLinear();

        void onPauseLinear(boolean keepScreen);

        void onResumeLinear();
    }

    public interface CloseButtonListener {
        void onHideLinearCloseButton();
    }

    public OISmodel(Activity activity, RelativeLayout holder, OISconfig config) {
        this.activity = activity;
        this.holder = holder;
        this.config = config;
        backgroundView = new View(activity);
        adView = new OISlinearAdView(activity);
        imageView = new WebView(activity);
        bar = new TextView(activity);
        bar.setTextColor(Color.WHITE);
        closeButton = new TextView(activity);
        closeButton.setText("X");
        closeButton.setContentDescription("Close ad");
        closeButton.setTextColor(Color.WHITE);
        closeButton.setTextSize(24);
        closeButton.setPadding(24, 12, 24, 12);
        RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(WRAP, WRAP);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        holder.addView(backgroundView, new RelativeLayout.LayoutParams(MATCH, MATCH));
        holder.addView(adView, new RelativeLayout.LayoutParams(MATCH, MATCH));
        holder.addView(imageView, new RelativeLayout.LayoutParams(MATCH, MATCH));
        holder.addView(bar, new RelativeLayout.LayoutParams(MATCH, WRAP));
        holder.addView(closeButton, closeParams);
        for (int i = 0; i < holder.getChildCount(); i++) {
            holder.getChildAt(i).setVisibility(View.INVISIBLE);
        }
        closeButtonListener = () -> closeButton.setVisibility(View.INVISIBLE);

        adView.setOnCompletionListener(mp -> stopLinear("complete"));
        adView.setOnErrorListener((mp, what, extra) -> {
            stopLinear("error");
            return true;
        });
        closeButton.setOnClickListener(v -> stopLinear("skip"));
        View.OnTouchListener touch = (v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                clickThru();
            }
            return false;
        };
        adView.setOnTouchListener(touch);
        imageView.setOnTouchListener(touch);
        holder.setFocusableInTouchMode(true);
        holder.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode != KeyEvent.KEYCODE_BACK || !playing) {
                return false;
            }
            if (event.getAction() == KeyEvent.ACTION_UP && closeButton.getVisibility() == View.VISIBLE) {
                stopLinear("skip");
            }
            return true;
        });
        holder.addOnLayoutChangeListener((v, l, t, r, b, oldL, oldT, oldR, oldB) -> {
            if (playing && adView.isResizeable() && (r - l != oldR - oldL || b - t != oldB - oldT)) {
                measureAdView();
                adView.setDimensions(adViewWidth, adViewHeight, 0, 0);
            }
        });
        holder.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            public void onViewAttachedToWindow(View v) {
            }

            public void onViewDetachedFromWindow(View v) {
                stopLinear("close");
            }
        });
        lifecycle = new Application.ActivityLifecycleCallbacks() {
            public void onActivityPaused(Activity a) {
                if (a == OISmodel.this.activity) {
                    pauseLinear(false);
                }
            }

            public void onActivityResumed(Activity a) {
                if (a == OISmodel.this.activity) {
                    resumeLinear();
                }
            }

            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            public void onActivityStarted(Activity a) {
            }

            public void onActivityStopped(Activity a) {
            }

            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            public void onActivityDestroyed(Activity a) {
            }
        };
    }

    public void setResponseListener(OISinstreamController.ResponseListener responseListener) {
        this.responseListener = responseListener;
    }

    public void setTrackingListener(OIS.TrackingListener trackingListener) {
        this.trackingListener = trackingListener;
    }

    public void setLinearListener(LinearListener linearListener) {
        this.linearListener = linearListener;
    }

    public OISconfig getConfig() {
        return config;
    }

    public OISad getCurrentAd() {
        return currentAd;
    }

    public OISlinearAdView getAdView() {
        return adView;
    }

    public int getAdViewWidth() {
        return adViewWidth;
    }

    public int getAdViewHeight() {
        return adViewHeight;
    }

    public View getBackgroundView() {
        return backgroundView;
    }

    public WebView getImageView() {
        return imageView;
    }

    public CloseButtonListener getCloseButtonListener() {
        return closeButtonListener;
    }

    public OIStimer getLinearImageTimer() {
        return linearImageTimer;
    }

    /** The image ad ends when this many seconds have run. */
    public void initLinearImageTimer(int seconds) {
        linearImageTimer = new OIStimer(seconds * 1000L, () -> stopLinear("complete"));
    }

    /** Loads the preroll after the current message: an empty link fails, no preroll lets the content proceed. */
    public void loadPreroll() {
        handler.post(() -> {
            String link = config.getPreroll();
            if (link == null) {
                responseListener.proceedStart();
            } else if (link.trim().isEmpty()) {
                event("error");
                responseListener.didFailLoad();
            } else {
                currentAd = new OISad(link.trim());
                event("loaded");
                responseListener.linearPreparedToPlay();
                if (config.isLinearAutostart()) {
                    startLinear();
                }
            }
        });
    }

    public void startLinear() {
        if (currentAd == null || playing) {
            return;
        }
        playing = true;
        paused = false;
        measureAdView();
        responseListener.willShowAd();
        event("start");
        activity.getApplication().registerActivityLifecycleCallbacks(lifecycle);
        linearListener.onStartLinear();
        if ("video".equals(currentAd.getMediaType())) {
            prepareLinear();
        }
        holder.requestFocus();
    }

    /** Shows the linear ad's background, bar and close control, and starts counting its progress. */
    public void prepareLinear() {
        backgroundView.setBackgroundColor(Color.parseColor(config.getLinearBackgroundColor()));
        backgroundView.setVisibility(View.VISIBLE);
        elapsedSeconds = 0;
        closeButton.setVisibility(config.getLinearCloseButtonDelay() <= 0 ? View.VISIBLE : View.INVISIBLE);
        String sponsor = config.getSponsorText();
        if (sponsor != null || config.isCountdownEnabled()) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(MATCH, WRAP);
            String position = sponsor != null ? config.getSponsorBarPosition() : config.getCountdownBarPosition();
            params.addRule("bottom".equals(position) ? RelativeLayout.ALIGN_PARENT_BOTTOM : RelativeLayout.ALIGN_PARENT_TOP);
            bar.setLayoutParams(params);
            String align = sponsor != null ? config.getSponsorBarAlign() : config.getCountdownTextAlign();
            bar.setGravity("left".equals(align) ? Gravity.LEFT : "right".equals(align) ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL);
            bar.setText(sponsor != null ? sponsor : "");
            bar.setVisibility(View.VISIBLE);
        }
        handler.removeCallbacks(tick);
        handler.postDelayed(tick, 1000);
    }

    public void resetProgress() {
        elapsedSeconds = 0;
        handler.removeCallbacks(tick);
        bar.setText("");
        bar.setVisibility(View.INVISIBLE);
    }

    private void tick() {
        if (!playing) {
            return;
        }
        if (!paused) {
            elapsedSeconds++;
            if (elapsedSeconds >= config.getLinearCloseButtonDelay()) {
                closeButton.setVisibility(View.VISIBLE);
            }
            int position = 0;
            int duration = 0;
            int buffered = 0;
            if ("video".equals(currentAd.getMediaType())) {
                position = adView.getCurrentPosition();
                duration = adView.getDuration();
                buffered = duration * adView.getBufferPercentage() / 100;
            } else if (linearImageTimer != null) {
                duration = (int) linearImageTimer.getDuration();
                position = duration - (int) linearImageTimer.getRemaining();
                buffered = duration;
            }
            responseListener.updateProgress(position, duration, buffered);
            if (config.getSponsorText() == null && config.isCountdownEnabled() && duration > 0) {
                bar.setText(String.valueOf(Math.max(0, (duration - position + 999) / 1000)));
            }
        }
        handler.postDelayed(tick, 1000);
    }

    private void pauseLinear(boolean keepScreen) {
        if (playing && !paused) {
            paused = true;
            event("pause");
            linearListener.onPauseLinear(keepScreen);
        }
    }

    private void resumeLinear() {
        if (playing && paused) {
            paused = false;
            event("resume");
            linearListener.onResumeLinear();
        }
    }

    /** The linear ad ends: the controller stops it and the content proceeds. */
    private void stopLinear(String eventName) {
        if (!playing) {
            return;
        }
        playing = false;
        paused = false;
        activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycle);
        event(eventName);
        linearListener.onStopLinear();
        backgroundView.setVisibility(View.INVISIBLE);
        currentAd = null;
        responseListener.proceedStart();
    }

    /** A tap on the ad: the app may handle it, or the landing page opens, after the alert when it is enabled. */
    private void clickThru() {
        if (!playing) {
            return;
        }
        event("click");
        String landingPage = currentAd.getMediaFile();
        if (responseListener.handleClickThru(landingPage)) {
            return;
        }
        pauseLinear(true);
        if (config.isClickThruAlertEnabled()) {
            new AlertDialog.Builder(activity)
                    .setTitle(config.getClickThruAlertTitle())
                    .setMessage(config.getClickThruAlertMessage())
                    .setPositiveButton(config.getClickThruAlertOpenButtonTitle(), (dialog, which) -> openLandingPage(landingPage))
                    .setNegativeButton(config.getClickThruAlertCancelButtonTitle(), (dialog, which) -> resumeLinear())
                    .setOnCancelListener(dialog -> resumeLinear())
                    .show();
        } else {
            openLandingPage(landingPage);
        }
    }

    /** Opens the landing page; the ad resumes when the activity does. */
    private void openLandingPage(String landingPage) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(landingPage)));
        } catch (ActivityNotFoundException e) {
            Log.w("OIS", "No activity for the landing page " + landingPage);
            resumeLinear();
        }
    }

    private void measureAdView() {
        int[] dimensions = responseListener.updateDimensions(holder.getWidth(), holder.getHeight());
        adViewWidth = dimensions[0];
        adViewHeight = dimensions[1];
    }

    private void event(String eventName) {
        if (trackingListener != null) {
            trackingListener.onEvent(eventName);
        }
    }
}
