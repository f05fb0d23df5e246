// Stand-in for smartclip's OISlinearAdView (OIS instream video SDK): the linear ad's video view, sized by display mode.
package com.peltevel.android.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.VideoView;

public class OISlinearAdView extends VideoView {
    private boolean resizeable = true;
    private int mediaWidth;
    private int mediaHeight;
    private DisplayMode screenMode = DisplayMode.ORIGINAL_SCALED;

    public enum DisplayMode {
        ORIGINAL_SCALED,
        SCALED_NOASPECT,
        ORIGINAL_UNSCALED
    }

    public OISlinearAdView(Context context) {
        super(context);
    }

    public void setResizeable(boolean resizeable) {
        this.resizeable = resizeable;
    }

    public boolean isResizeable() {
        return resizeable;
    }

    /** Places the view at (x, y) in its holder; a size not above 0 (no layout yet) fills the holder. */
    public void setDimensions(int width, int height, int x, int y) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT,
                height > 0 ? height : ViewGroup.LayoutParams.MATCH_PARENT);
        params.leftMargin = x;
        params.topMargin = y;
        setLayoutParams(params);
    }

    public void setMediaDimensions(int width, int height) {
        mediaWidth = width;
        mediaHeight = height;
        requestLayout();
    }

    public void setScreenMode(DisplayMode mode) {
        screenMode = mode;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        if (mediaWidth > 0 && mediaHeight > 0) {
            if (screenMode == DisplayMode.ORIGINAL_UNSCALED) {
                width = Math.min(width, mediaWidth);
                height = Math.min(height, mediaHeight);
            } else if (screenMode == DisplayMode.ORIGINAL_SCALED) {
                if (mediaWidth * height > width * mediaHeight) {
                    height = width * mediaHeight / mediaWidth;
                } else {
                    width = height * mediaWidth / mediaHeight;
                }
            }
        }
        setMeasuredDimension(width, height);
    }
}
