// Stand-in for AndEngine's BitmapTextureAtlas: a texture of a given size that regions are placed on; loading registers it with the texture manager, nothing is uploaded.
package org.andengine.opengl.texture.atlas.bitmap;

import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.texture.TextureOptions;

public class BitmapTextureAtlas implements ITexture {
    private final TextureManager mTextureManager;
    private final int mWidth;
    private final int mHeight;

    public BitmapTextureAtlas(final TextureManager pTextureManager, final int pWidth, final int pHeight, final TextureOptions pTextureOptions) {
        this.mTextureManager = pTextureManager;
        this.mWidth = pWidth;
        this.mHeight = pHeight;
    }

    /** Would upload the texture to the GPU; nothing is drawn, so the manager only keeps it as loaded. */
    @Override
    public void load() {
        this.mTextureManager.loadTexture(this);
    }

    @Override
    public void unload() {
        this.mTextureManager.unloadTexture(this);
    }

    public int getWidth() {
        return this.mWidth;
    }

    public int getHeight() {
        return this.mHeight;
    }
}
