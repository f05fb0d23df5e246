// Stand-in for AndEngine's Color: RGBA components from 0 to 1.
package org.andengine.util.adt.color;

/**
 * The components are final here, whereas AndEngine's Color is mutable and has setters.
 */
public class Color {
    public static final Color WHITE = new Color(1, 1, 1, 1);

    private final float mRed;
    private final float mGreen;
    private final float mBlue;
    private final float mAlpha;

    public Color(final float pRed, final float pGreen, final float pBlue, final float pAlpha) {
        this.mRed = pRed;
        this.mGreen = pGreen;
        this.mBlue = pBlue;
        this.mAlpha = pAlpha;
    }

    public float getRed() {
        return this.mRed;
    }

    public float getGreen() {
        return this.mGreen;
    }

    public float getBlue() {
        return this.mBlue;
    }

    public float getAlpha() {
        return this.mAlpha;
    }
}
