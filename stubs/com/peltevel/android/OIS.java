// Stand-in for smartclip's OIS entry point (OIS instream video SDK): hands out the instream controller of a holder.
package com.peltevel.android;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.peltevel.android.controller.OISinstreamController;

public class OIS {
    private final Activity activity;

    public interface TrackingListener {
        void onEvent(String eventName);
    }

    public OIS(Activity activity) {
        this.activity = activity;
    }

    public OISinstreamController instreamController(RelativeLayout videoHolder) {
        return new OISinstreamController(activity, videoHolder);
    }
}
