// Stand-in for AndEngine's MusicManager: the engine's music registry (nothing is played).
package org.andengine.audio.music;

public class MusicManager {
}
