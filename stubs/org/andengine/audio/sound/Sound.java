// Stand-in for AndEngine's Sound: a loaded effect; no sound is made, the plays are counted.
package org.andengine.audio.sound;

public class Sound {
    private int mPlayCount;

    Sound() {
    }

    public void play() {
        this.mPlayCount++;
    }

    /** How often the effect was played (stand-in only). */
    public int getPlayCount() {
        return this.mPlayCount;
    }
}
