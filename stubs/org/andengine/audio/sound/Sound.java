// Stand-in for AndEngine's Sound: a loaded effect; no sound is made.
package org.andengine.audio.sound;

public class Sound {
    Sound() {
    }

    public void play() {
    }
}
