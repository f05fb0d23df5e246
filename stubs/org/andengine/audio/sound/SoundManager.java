// Stand-in for AndEngine's SoundManager: the engine's sound registry (nothing is played).
package org.andengine.audio.sound;

public class SoundManager {
}
