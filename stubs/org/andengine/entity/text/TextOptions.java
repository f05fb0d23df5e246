// Stand-in for AndEngine's TextOptions: wrapping and alignment of a Text.
package org.andengine.entity.text;

import org.andengine.util.adt.align.HorizontalAlign;

public class TextOptions {
    AutoWrap mAutoWrap = AutoWrap.NONE;
    float mAutoWrapWidth;
    HorizontalAlign mHorizontalAlign = HorizontalAlign.LEFT;

    public TextOptions(final HorizontalAlign pHorizontalAlign) {
        this.mHorizontalAlign = pHorizontalAlign;
    }

    public TextOptions(final AutoWrap pAutoWrap, final float pAutoWrapWidth) {
        this.mAutoWrap = pAutoWrap;
        this.mAutoWrapWidth = pAutoWrapWidth;
    }
}
