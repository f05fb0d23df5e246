// Stand-in for AndEngine's Font: a typeface at a pixel size that measures text; no glyph texture is made.
package org.andengine.opengl.font;

import android.graphics.Paint;
import android.graphics.Typeface;

public class Font {
    private final Paint mPaint = new Paint();

    Font(final Typeface pTypeface, final float pSize, final boolean pAntiAlias, final int pColor) {
        this.mPaint.setTypeface(pTypeface);
        this.mPaint.setTextSize(pSize);
        this.mPaint.setAntiAlias(pAntiAlias);
        this.mPaint.setColor(pColor);
    }

    /** Would upload the glyph texture; nothing is drawn, so there is nothing to load. */
    public void load() {
    }

    public float measureText(final String pText) {
        return this.mPaint.measureText(pText);
    }

    public float getLineHeight() {
        final Paint.FontMetrics metrics = this.mPaint.getFontMetrics();
        return metrics.descent - metrics.ascent;
    }
}
