// Stand-in for AndEngine's TexturePack: a sheet texture and its regions.
package org.andengine.util.texturepack;

import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

/**
 * This stub lacks getTexture and unloadTexture, which AndEngine's TexturePack has.
 */
public class TexturePack {
    private final BitmapTextureAtlas mTexture;
    private final TexturePackTextureRegionLibrary mTexturePackTextureRegionLibrary;

    TexturePack(final BitmapTextureAtlas pTexture, final TexturePackTextureRegionLibrary pTexturePackTextureRegionLibrary) {
        this.mTexture = pTexture;
        this.mTexturePackTextureRegionLibrary = pTexturePackTextureRegionLibrary;
    }

    public void loadTexture() {
        this.mTexture.load();
    }

    public TexturePackTextureRegionLibrary getTexturePackTextureRegionLibrary() {
        return this.mTexturePackTextureRegionLibrary;
    }
}
