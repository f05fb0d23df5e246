// Stand-in for AndEngine's TexturePackTextureRegion: a region of a texture pack, with its id.
package org.andengine.util.texturepack;

import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.region.TextureRegion;

public class TexturePackTextureRegion extends TextureRegion {
    private final int mID;

    TexturePackTextureRegion(final BitmapTextureAtlas pTexture, final int pX, final int pY, final int pWidth, final int pHeight, final int pID) {
        super(pTexture, pX, pY, pWidth, pHeight);
        this.mID = pID;
    }

    int getID() {
        return this.mID;
    }
}
