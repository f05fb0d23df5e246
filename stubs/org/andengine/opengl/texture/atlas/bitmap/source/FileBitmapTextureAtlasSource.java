// Stand-in for AndEngine's FileBitmapTextureAtlasSource: an image file as a texture source (size 0 when it cannot be read).
package org.andengine.opengl.texture.atlas.bitmap.source;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.andengine.opengl.texture.atlas.source.BaseTextureAtlasSource;

import java.io.File;

public class FileBitmapTextureAtlasSource extends BaseTextureAtlasSource implements IBitmapTextureAtlasSource {
    private final File mFile;

    private FileBitmapTextureAtlasSource(final File pFile, final int pWidth, final int pHeight) {
        super(0, 0, pWidth, pHeight);
        this.mFile = pFile;
    }

    public static FileBitmapTextureAtlasSource create(final File pFile) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(pFile.getPath(), options);
        return new FileBitmapTextureAtlasSource(pFile, Math.max(0, options.outWidth), Math.max(0, options.outHeight));
    }

    @Override
    public FileBitmapTextureAtlasSource deepCopy() {
        return new FileBitmapTextureAtlasSource(this.mFile, this.mTextureWidth, this.mTextureHeight);
    }

    @Override
    public Bitmap onLoadBitmap(final Bitmap.Config pBitmapConfig) {
        return this.onLoadBitmap(pBitmapConfig, false);
    }

    @Override
    public Bitmap onLoadBitmap(final Bitmap.Config pBitmapConfig, final boolean pMutable) {
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = pBitmapConfig;
        options.inMutable = pMutable;
        return BitmapFactory.decodeFile(this.mFile.getPath(), options);
    }
}
