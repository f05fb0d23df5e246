/*
 * Base entity for one page of a paged helper view; subclasses fill it in populatePage. The label
 * helpers read mWidth, mHeight and the button field, so the page must be sized by positionPage and
 * its button set before createTitleLabel or createCopyrightLabel runs. destroy hands the image
 * sprite to the update thread, destroys the button and alert through their own destroy methods,
 * then queues the page's own detach and dispose.
 */
package com.garretia.cardgames.helper;

import com.garretia.cardgames.CGConstant;
import com.garretia.cardgames.CGMainActivity;
import com.garretia.cardgames.manager.CGFontManager;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.entity.text.TextOptions;
import org.andengine.util.adt.align.HorizontalAlign;

public abstract class CGHelperPage extends Entity {

    // Protected Variables

    protected int index;
    protected String title;
    protected String copyright;
    protected Sprite imageSprite;
    protected CGHelperButton button;
    protected CGHelperAlert downloadAlert;

    // Constructor

    public CGHelperPage(int index, String title, String copyright) {
        super();
        this.index = index;
        this.title = title;
        this.copyright = copyright;
    }

    // Destructor

    public void destroy() {
        // Detach image sprite
        if (imageSprite != null) {
            // The sprite is detached and disposed on the engine update thread so the scene graph
            // is not changed mid-frame; the field stays set until the runnable runs.
            CGMainActivity.getMainActivity().runOnUpdateThread(new Runnable() {
                @Override
                public void run() {
                    imageSprite.detachSelf();
                    imageSprite.dispose();
                    imageSprite = null;
                }
            });
        }

        // Detach button
        if (button != null) {
            button.destroy();
            button = null;
        }

        // Detach download alert
        if (downloadAlert != null) {
            downloadAlert.destroy();
            downloadAlert = null;
        }

        // Detach entity
        CGMainActivity.getMainActivity().runOnUpdateThread(new Runnable() {
            @Override
            public void run() {
                detachChildren();
                detachSelf();
                dispose();
            }
        });
    }

    // Protected Method

    protected void createTitleLabel() {
        // Title
        final Text titleText = new Text(mWidth*.68f, mHeight*.7f, CGFontManager.getInstance().getFont(CGFontManager.FontWeight.REGULAR, CGFontManager.FontSize.SIZE_14),
                title.toUpperCase(), new TextOptions(HorizontalAlign.LEFT), CGMainActivity.getMainActivity().getVertexBufferObjectManager()) ;
        // Lines the label's left edge up with the button's left edge, since x is the text's
        // centre: button left edge plus half the text width. E.g. button at x 400, width 200, text
        // width 120: 400 - 100 + 60 = 360.
        titleText.setX(button.getX() - button.getWidth()*.5f + titleText.getWidth()*.5f);
        titleText.setColor(CGConstant.COLOR_BLACK);
        attachChild(titleText);
    }

    protected void createCopyrightLabel() {
        // Credit
        final Text copyrightText = new Text(mWidth*.68f, mHeight*.6f, CGFontManager.getInstance().getFont(CGFontManager.FontWeight.LIGHT, CGFontManager.FontSize.SIZE_12),
                copyright, new TextOptions(HorizontalAlign.LEFT), CGMainActivity.getMainActivity().getVertexBufferObjectManager()) ;
        copyrightText.setColor(CGConstant.COLOR_BLACK);
        // Same left alignment as the title, one tenth of the page height lower (60% against 70%).
        copyrightText.setX(button.getX() - button.getWidth()*.5f + copyrightText.getWidth()*.5f);
        attachChild(copyrightText);
    }

    /**
     * Called by the scroll before populatePage, so the size read by the label helpers is already
     * set.
     */
    protected void positionPage(float pX, float pY, float pWidth, float pHeight) {
        this.setPosition(pX, pY);
        this.setWidth(pWidth);
        this.setHeight(pHeight);
    }

    // Abstract Method

    public abstract void populatePage();
}
