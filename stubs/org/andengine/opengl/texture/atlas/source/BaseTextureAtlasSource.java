// Stand-in for AndEngine's BaseTextureAtlasSource: holds a source's size.
package org.andengine.opengl.texture.atlas.source;

public abstract class BaseTextureAtlasSource {
    protected int mTextureWidth;
    protected int mTextureHeight;

    /**
     * Ignores pTextureX and pTextureY, unlike AndEngine, which keeps them.
     */
    public BaseTextureAtlasSource(final int pTextureX, final int pTextureY, final int pTextureWidth, final int pTextureHeight) {
        this.mTextureWidth = pTextureWidth;
        this.mTextureHeight = pTextureHeight;
    }

    public int getTextureWidth() {
        return this.mTextureWidth;
    }

    public int getTextureHeight() {
        return this.mTextureHeight;
    }
}
