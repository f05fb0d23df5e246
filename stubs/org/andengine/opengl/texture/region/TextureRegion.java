// Stand-in for AndEngine's TextureRegion: a rectangle placed on an atlas; it must fit inside it.
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;

public class TextureRegion implements ITextureRegion {
    private final BitmapTextureAtlas mTexture;
    private final float mWidth;
    private final float mHeight;

    public TextureRegion(final BitmapTextureAtlas pTexture, final float pX, final float pY, final float pWidth, final float pHeight) {
        // Throws when the region overruns the atlas, unlike AndEngine's TextureRegion, which takes
        // any bounds.
        if (pX < 0 || pY < 0 || pX + pWidth > pTexture.getWidth() || pY + pHeight > pTexture.getHeight()) {
            throw new IllegalArgumentException("Region " + pWidth + "x" + pHeight + " at " + pX + "," + pY + " does not fit a " + pTexture.getWidth() + "x" + pTexture.getHeight() + " texture");
        }
        this.mTexture = pTexture;
        this.mWidth = pWidth;
        this.mHeight = pHeight;
    }

    @Override
    public float getWidth() {
        return this.mWidth;
    }

    @Override
    public float getHeight() {
        return this.mHeight;
    }

    @Override
    public ITexture getTexture() {
        return this.mTexture;
    }
}
