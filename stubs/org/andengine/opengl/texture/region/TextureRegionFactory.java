// Stand-in for AndEngine's TextureRegionFactory: a region the size of its source, placed on an atlas.
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;

public class TextureRegionFactory {
    public static TextureRegion createFromSource(final BitmapTextureAtlas pTextureAtlas, final IBitmapTextureAtlasSource pTextureAtlasSource, final int pTextureX, final int pTextureY) {
        return new TextureRegion(pTextureAtlas, pTextureX, pTextureY, pTextureAtlasSource.getTextureWidth(), pTextureAtlasSource.getTextureHeight());
    }

    /** pRotated would turn the region on the texture; sizes stay as the source's here. */
    public static TextureRegion createFromSource(final BitmapTextureAtlas pTextureAtlas, final IBitmapTextureAtlasSource pTextureAtlasSource, final int pTextureX, final int pTextureY, final boolean pRotated) {
        return createFromSource(pTextureAtlas, pTextureAtlasSource, pTextureX, pTextureY);
    }
}
