// Stand-in for AndEngine's TextureManager: the engine's texture registry, which keeps the textures that are loaded (nothing is uploaded).
package org.andengine.opengl.texture;

import java.util.HashSet;
import java.util.Set;

public class TextureManager {
    private final Set<ITexture> mTexturesLoaded = new HashSet<ITexture>();

    public synchronized boolean loadTexture(final ITexture pTexture) {
        return this.mTexturesLoaded.add(pTexture);
    }

    public synchronized boolean unloadTexture(final ITexture pTexture) {
        return this.mTexturesLoaded.remove(pTexture);
    }
}
