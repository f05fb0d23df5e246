// Stand-in for smartclip's linear ad (OIS instream video SDK): the preroll link is the media file itself.
package com.peltevel.android.model;

/**
 * The ad is an image when its link names one (data:image/..., .png, .jpg, .gif), a video otherwise.
 */
public class OISad {
    private final String mediaFile;
    private final String mediaType;

    public OISad(String mediaFile) {
        this.mediaFile = mediaFile;
        this.mediaType = mediaFile.matches("(?is)data:image/.*|.*\\.(png|jpe?g|gif)") ? "image" : "video";
    }

    public String getMediaType() {
        return mediaType;
    }

    public String getMediaFile() {
        return mediaFile;
    }

    /** The size is not known beforehand; 0 lets the ad fill its view. */
    public int getMediaWidth() {
        return 0;
    }

    public int getMediaHeight() {
        return 0;
    }

    public boolean isMediaScalable() {
        return true;
    }

    public boolean isMediaMaintainAspectRatio() {
        return true;
    }

    /** Seconds; 0 when the ad gives none, so an image stays the configured maximum. */
    public int getDuration() {
        return 0;
    }
}
