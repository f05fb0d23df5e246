// Stand-in for AndEngine's IBitmapTextureAtlasSource: where an atlas region's pixels come from.
package org.andengine.opengl.texture.atlas.bitmap.source;

import android.graphics.Bitmap;

public interface IBitmapTextureAtlasSource {
    int getTextureWidth();

    int getTextureHeight();

    IBitmapTextureAtlasSource deepCopy();

    Bitmap onLoadBitmap(Bitmap.Config pBitmapConfig);

    Bitmap onLoadBitmap(Bitmap.Config pBitmapConfig, boolean pMutable);
}
