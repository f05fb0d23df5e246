// Stand-in for smartclip's OISinstreamController (OIS instream video SDK): the app's handle on a holder's prerolls.
package com.peltevel.android.controller;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.peltevel.android.OIS;
import com.peltevel.android.model.OISconfig;
import com.peltevel.android.model.OISmodel;

public class OISinstreamController {
    private final OISmodel model;

    public interface ResponseListener {
        void willShowAd();

        void didFailLoad();

        void showControls();

        void hideControls();

        void pauseContent(boolean proceedAfterBuffering);

        int[] updateDimensions(int requestedWidth, int requestedHeight);

        boolean handleClickThru(String landingPage);

        void proceedEnd();

        void proceedStart();

        void updateProgress(int position, int duration, int buffered);

        void linearPreparedToPlay();

        void midrollIsActive(boolean isActive);
    }

    public OISinstreamController(Activity activity, RelativeLayout videoHolder) {
        model = new OISmodel(activity, videoHolder, new OISconfig());
        new OISlinearController(model);
    }

    public void setResponseListener(ResponseListener listener) {
        model.setResponseListener(listener);
    }

    public void setTrackingListener(OIS.TrackingListener listener) {
        model.setTrackingListener(listener);
    }

    public OISconfig config() {
        return model.getConfig();
    }

    /** The content is about to start: the prerolls load first. */
    public void onBeforeContent() {
        model.loadPreroll();
    }

    public void startLinearAd() {
        model.startLinear();
    }
}
