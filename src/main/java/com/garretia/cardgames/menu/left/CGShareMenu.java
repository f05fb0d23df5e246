/*
 * Builds the share block of the left menu as a fixed 2x2 grid of four image-and-label buttons.
 * Each button takes its label from a string resource and reports touches back to this entity as
 * its listener. The constructor sizes the entity, creates and attaches the buttons, and then
 * attaches itself to the given parent, so the block joins the parent's tree already populated.
 * Touches reach onHelperButtonTouch, which takes no action. destroy releases the buttons first and
 * then defers removal of the entity itself to the engine update thread.
 */
package com.garretia.cardgames.menu.left;

import com.garretia.cardgames.CGConstant;
import com.garretia.cardgames.CGMainActivity;
import com.garretia.cardgames.R;
import com.garretia.cardgames.helper.CGHelperButton;
import com.garretia.cardgames.helper.CGHelperButton.ButtonState;
import com.garretia.cardgames.helper.CGHelperButton.ButtonType;
import com.garretia.cardgames.manager.CGFontManager;
import com.garretia.cardgames.manager.CGFontManager.FontSize;
import com.garretia.cardgames.manager.CGFontManager.FontWeight;
import com.garretia.cardgames.manager.CGGraphicManager;
import com.garretia.cardgames.manager.CGMenuManager;
import com.garretia.cardgames.texture.MenuLeftTexture;

import org.andengine.entity.Entity;

/*
 * This entity draws share part of left menu.
 */
public class CGShareMenu extends Entity implements CGHelperButton.IHelperButtonListener {
    
    /** Constructor method.
     * 
     * @param parent parent entity to attach
     * @param pX position of entity on X axis
     * @param pY position of entity on Y axis
     * @param pWidth width of block
     * @param pHeight height of block
     */
    protected CGShareMenu(final Entity parent, final float pX, final float pY,
        final float pWidth, final float pHeight) {
        
        // This call sets mWidth and mHeight from pWidth and pHeight. createButtons reads them to
        // place every button, so it has to come first.
        super(pX, pY, pWidth, pHeight);
        
        // create buttons
        createButtons();
        
        // attach to parent
        parent.attachChild(this);
    }
    
    /** Method to destroy block. */
    public void destroy() {
        // Each button is released through its own destroy and its field is then nulled, so a
        // second call to destroy skips buttons that are already gone.
        if (googleButton != null) {
            googleButton.destroy();
            googleButton = null;
        }
        
        if (facebookButton != null) {
            facebookButton.destroy();
            facebookButton = null;
        }
        
        if (twitterButton != null) {
            twitterButton.destroy();
            twitterButton = null;
        }
        
        if (mailButton != null) {
            mailButton.destroy();
            mailButton = null;
        }
        
        // Detaching and disposing the block is queued on the engine update thread instead of being
        // done here, so the scene graph is not changed while a frame is being updated or drawn.
        CGMainActivity.getMainActivity().getEngine().runOnUpdateThread(new Runnable() {
            @Override
            public void run() {
                // Removes whatever children are still attached when the queued task runs, before
                // the block leaves its parent and is disposed.
                detachChildren();
                detachSelf();
                dispose();
            }
        });
    }
    
    /** Method which take care about creating buttons. */
    private void createButtons() {
        // google+ button
        googleButton = new CGHelperButton(mWidth * 0.3f, mHeight * 0.7f,
                CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_LEFT, MenuLeftTexture.GOOGLEPLUSBUTTONNORMAL_2X_ID),
                CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_LEFT, MenuLeftTexture.GOOGLEPLUSBUTTONNORMAL_2X_ID),
                CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_LEFT, MenuLeftTexture.GOOGLEPLUSBUTTONNORMAL_2X_ID),
                CGMainActivity.getMainActivity().getString(R.string.menuleft_share_googlebutton),
                CGMainActivity.getMainActivity().getString(R.string.menuleft_share_googlebutton),
                CGMainActivity.getMainActivity().getString(R.string.menuleft_share_googlebutton),
                CGConstant.COLOR_BLACK,
                CGConstant.COLOR_BLACK,
                CGConstant.COLOR_DARKGRAY,
                CGFontManager.getInstance().getFont(FontWeight.LIGHT, FontSize.SIZE_12),
                ButtonType.IMAGE_LABEL_BIG, CGMenuManager.getParentScene(), this);
        // Attaching makes the button part of this block's subtree, so it is placed relative to the
        // block and taken away by detachChildren in destroy. As a layout example, with a 300 by
        // 200 block google sits at (90, 140) and facebook at (210, 140), twitter at (90, 60) and
        // mail at (210, 60), because x uses 0.3 or 0.7 of the width and y uses 0.7 or 0.3 of the
        // height.
        attachChild(googleButton);
        
        // facebook button
        facebookButton = new CGHelperButton(mWidth * 0.7f, mHeight * 0.7f,
                CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_LEFT, MenuLeftTexture.FACEBOOKBUTTONNORMAL_2X_ID),
                CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_LEFT, MenuLeftTexture.FACEBOOKBUTTONNORMAL_2X_ID),
                CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_LEFT, MenuLeftTexture.FACEBOOKBUTTONNORMAL_2X_ID),
                CGMainActivity.getMainActivity().getString(R.string.menuleft_share_facebookbutton),
                CGMainActivity.getMainActivity().getString(R.string.menuleft_share_facebookbutton),
                CGMainActivity.getMainActivity().getString(R.string.menuleft_share_facebookbutton),
                CGConstant.COLOR_BLACK,
                CGConstant.COLOR_BLACK,
                CGConstant.COLOR_DARKGRAY,
                CGFontManager.getInstance().getFont(FontWeight.LIGHT, FontSize.SIZE_12),
                ButtonType.IMAGE_LABEL_BIG, CGMenuManager.getParentScene(), this);
        // Like the google button, this one repeats a single texture region and a single label in
        // all three of those slots.
        attachChild(facebookButton);
        
        // twitter button
        twitterButton = new CGHelperButton(mWidth * 0.3f, mHeight * 0.3f,
                CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_LEFT, MenuLeftTexture.TWITTERBUTTONNORMAL_2X_ID),
                CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_LEFT, MenuLeftTexture.TWITTERBUTTONNORMAL_2X_ID),
                CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_LEFT, MenuLeftTexture.TWITTERBUTTONNORMAL_2X_ID),
                CGMainActivity.getMainActivity().getString(R.string.menuleft_share_twitterbutton),
                CGMainActivity.getMainActivity().getString(R.string.menuleft_share_twitterbutton),
                CGMainActivity.getMainActivity().getString(R.string.menuleft_share_twitterbutton),
                CGConstant.COLOR_BLACK,
                CGConstant.COLOR_BLACK,
                CGConstant.COLOR_DARKGRAY,
                CGFontManager.getInstance().getFont(FontWeight.LIGHT, FontSize.SIZE_12),
                ButtonType.IMAGE_LABEL_BIG, CGMenuManager.getParentScene(), this);
        // Twitter fills the left cell of the 0.3-height row, below google.
        attachChild(twitterButton);
        
        // mail button
        mailButton = new CGHelperButton(mWidth * 0.7f, mHeight * 0.3f,
                CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_LEFT, MenuLeftTexture.MAILBUTTONNORMAL_2X_ID),
                CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_LEFT, MenuLeftTexture.MAILBUTTONNORMAL_2X_ID),
                CGGraphicManager.getInstance().getTextureRegion(CGGraphicManager.TextureType.MENU_LEFT, MenuLeftTexture.MAILBUTTONNORMAL_2X_ID),
                CGMainActivity.getMainActivity().getString(R.string.menuleft_share_mailbutton),
                CGMainActivity.getMainActivity().getString(R.string.menuleft_share_mailbutton),
                CGMainActivity.getMainActivity().getString(R.string.menuleft_share_mailbutton),
                CGConstant.COLOR_BLACK,
                CGConstant.COLOR_BLACK,
                CGConstant.COLOR_DARKGRAY,
                CGFontManager.getInstance().getFont(FontWeight.LIGHT, FontSize.SIZE_12),
                ButtonType.IMAGE_LABEL_BIG, CGMenuManager.getParentScene(), this);
        // Mail fills the last cell, below facebook, which completes the grid of four.
        attachChild(mailButton);
    }
    
    
    //****************************************************************************
    //*********************** CGHelperButton.IHelperButtonListener ***************
    //****************************************************************************
    
    /** Called by button which was touched on menu */
    @Override
    public boolean onHelperButtonTouch(CGHelperButton button, ButtonState buttonState) {
        // Returns false for every button and every state, so nothing in this block reacts to a
        // touch.
        return false;
    }
    
    
    //****************************************************************************
    //*************************** Protected members ******************************
    //****************************************************************************
    
    /** Button helper for google+. */
    protected CGHelperButton googleButton;
    
    /** Button helper for facebook. */
    protected CGHelperButton facebookButton;
    
    /** Button helper for twitter. */
    protected CGHelperButton twitterButton;
    
    /** Button helper for mail. */
    protected CGHelperButton mailButton;
}
