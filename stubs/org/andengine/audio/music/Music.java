// Stand-in for AndEngine's Music: a track's play state; no sound is made.
package org.andengine.audio.music;

public class Music {
    private boolean mPlaying;

    Music() {
    }

    public boolean isPlaying() {
        return this.mPlaying;
    }

    public void play() {
        this.mPlaying = true;
    }

    public void pause() {
        this.mPlaying = false;
    }

    public void stop() {
        this.mPlaying = false;
    }

    public void release() {
        this.mPlaying = false;
    }

    public void setLooping(final boolean pLooping) {
    }
}
