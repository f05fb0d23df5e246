/*
 * Copies a bitmap's pixels into an int array at construction, so that AndEngine can rebuild an
 * ARGB_8888 bitmap of the same size whenever the texture atlas loads this source. After the
 * constructor the original bitmap is no longer referenced; onLoadBitmap and deepCopy both work
 * from the stored pixels.
 */
package com.garretia.cardgames.helper;

import android.graphics.Bitmap;

import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.source.BaseTextureAtlasSource;

public class CGHelperBitmapTextureAtlasSource extends
		BaseTextureAtlasSource implements IBitmapTextureAtlasSource {
	// ===========================================================
	// Fields
	// ===========================================================

	private final int[] mColors;

	// ===========================================================
	// Constructors
	// ===========================================================

	public CGHelperBitmapTextureAtlasSource(final Bitmap pBitmap)
	{
		// The source sits at atlas offset 0,0 with the bitmap's full size, which the superclass
		// keeps in mTextureWidth and mTextureHeight for the loops below.
		super(0, 0, pBitmap.getWidth(), pBitmap.getHeight());

		this.mColors = new int[this.mTextureWidth * this.mTextureHeight];
		final int pixelWidth = this.mTextureWidth;
		final int pixelHeight = this.mTextureHeight;

		// Pixels are stored row by row: pixel (x, y) goes to index y * width + x, so in a 4-wide
		// bitmap pixel (1, 2) lands at 9.
		for (int y = 0; y < pixelHeight; y++)
			for (int x = 0; x < pixelWidth; x++)
				this.mColors[(y * pixelWidth) + x] = pBitmap.getPixel(x, y);
	}

	@Override
	public Bitmap onLoadBitmap(Bitmap.Config pBitmapConfig, boolean pMutable) {
		return null;
	}

	@Override
	public Bitmap onLoadBitmap(Bitmap.Config pBitmapConfig) {
		final int pixelWidth = this.mTextureWidth;
		final int pixelHeight = this.mTextureHeight;
		return Bitmap.createBitmap(this.mColors, pixelWidth, pixelHeight,
				Bitmap.Config.ARGB_8888);
	}

	@Override
	public IBitmapTextureAtlasSource deepCopy() {
		// The copy is built from a fresh bitmap of the stored pixels, so the new source fills its
		// own pixel array.
		return new CGHelperBitmapTextureAtlasSource(Bitmap.createBitmap(
				this.mColors, this.mTextureWidth, this.mTextureHeight,
				Bitmap.Config.ARGB_8888));
	}

}
