// Stand-in for AndEngine's MusicFactory (with the modified engine's createMusicFromPath): opens the track, failing as the engine would when it is missing.
package org.andengine.audio.music;

import android.content.Context;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class MusicFactory {
    public static Music createMusicFromAsset(final MusicManager pMusicManager, final Context pContext, final String pAssetPath) throws IOException {
        pContext.getAssets().open(pAssetPath).close();
        return new Music();
    }

    public static Music createMusicFromPath(final MusicManager pMusicManager, final String pPath) throws IOException {
        if (!new File(pPath).isFile()) {
            throw new FileNotFoundException(pPath);
        }
        return new Music();
    }
}
