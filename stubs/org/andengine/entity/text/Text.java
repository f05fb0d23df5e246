// Stand-in for AndEngine's Text: an entity sized by its font's measure of the text (lines, word wrap); nothing is drawn.
package org.andengine.entity.text;

import org.andengine.entity.Entity;
import org.andengine.opengl.font.Font;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.adt.align.HorizontalAlign;

import java.util.ArrayList;
import java.util.List;

public class Text extends Entity {
    private final Font mFont;
    private AutoWrap mAutoWrap;
    private float mAutoWrapWidth;
    private HorizontalAlign mHorizontalAlign;
    private CharSequence mText;

    public Text(final float pX, final float pY, final Font pFont, final CharSequence pText, final VertexBufferObjectManager pVertexBufferObjectManager) {
        this(pX, pY, pFont, pText, new TextOptions(HorizontalAlign.LEFT), pVertexBufferObjectManager);
    }

    public Text(final float pX, final float pY, final Font pFont, final CharSequence pText, final TextOptions pTextOptions, final VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, 0, 0);
        this.mFont = pFont;
        this.mAutoWrap = pTextOptions.mAutoWrap;
        this.mAutoWrapWidth = pTextOptions.mAutoWrapWidth;
        this.mHorizontalAlign = pTextOptions.mHorizontalAlign;
        this.setText(pText);
    }

    /**
     * Text of any length is accepted here, unlike AndEngine, whose Text throws
     * OutOfCharactersException for text longer than the character capacity it was built with,
     * which for these constructors is the first text's length.
     */
    public void setText(final CharSequence pText) {
        this.mText = pText;
        final List<String> lines = new ArrayList<>();
        for (final String line : pText.toString().split("\n", -1)) {
            if (this.mAutoWrap == AutoWrap.NONE) {
                lines.add(line);
                continue;
            }
            String current = "";
            for (final String word : line.split(" ")) {
                final String longer = current.isEmpty() ? word : current + " " + word;
                if (!current.isEmpty() && this.mFont.measureText(longer) > this.mAutoWrapWidth) {
                    lines.add(current);
                    current = word;
                } else {
                    current = longer;
                }
            }
            lines.add(current);
        }
        float width = 0;
        for (final String line : lines) {
            width = Math.max(width, this.mFont.measureText(line));
        }
        this.setSize(this.mAutoWrap == AutoWrap.NONE ? width : this.mAutoWrapWidth, lines.size() * this.mFont.getLineHeight());
    }

    public void setAutoWrap(final AutoWrap pAutoWrap) {
        this.mAutoWrap = pAutoWrap;
        this.setText(this.mText);
    }

    public void setAutoWrapWidth(final float pAutoWrapWidth) {
        this.mAutoWrapWidth = pAutoWrapWidth;
        this.setText(this.mText);
    }

    public void setHorizontalAlign(final HorizontalAlign pHorizontalAlign) {
        this.mHorizontalAlign = pHorizontalAlign;
    }
}
