/*
 * Draws the stats block of the left menu as six fixed text labels read from string resources, laid
 * out in two rows of three. The constructor sets the block size, builds the labels and then
 * attaches itself to the given parent. No label is kept in a field; each exists only as a child,
 * so destroy removes them all through detachChildren on the engine update thread.
 */
package com.garretia.cardgames.menu.left;

import com.garretia.cardgames.CGConstant;
import com.garretia.cardgames.CGMainActivity;
import com.garretia.cardgames.R;
import com.garretia.cardgames.manager.CGFontManager;
import com.garretia.cardgames.manager.CGFontManager.FontSize;
import com.garretia.cardgames.manager.CGFontManager.FontWeight;

import org.andengine.entity.Entity;
import org.andengine.entity.text.Text;
import org.andengine.util.adt.align.HorizontalAlign;

/*
 * This entity draws stats part of left menu.
 */
public class CGStatsMenu extends Entity {
    
    /** Constructor method.
     * 
     * @param parent parent entity to attach
     * @param pX position of entity on X axis
     * @param pY position of entity on Y axis
     * @param pWidth width of block
     * @param pHeight height of block
     */
    protected CGStatsMenu(final Entity parent, final float pX, final float pY,
        final float pWidth, final float pHeight) {
        
        // Sets mWidth and mHeight, which createLabels uses to place the labels, so this call has
        // to come before it.
        super(pX, pY, pWidth, pHeight);
        
        // create labels
        createLabels();
        
        // attach to parent
        parent.attachChild(this);
    }
    
    /** Method to destroy block. */
    public void destroy() {
        // Queued on the update thread so the scene graph is not changed mid-frame. detachChildren
        // is the only way the labels are removed, since no reference to them is kept.
        CGMainActivity.getMainActivity().getEngine().runOnUpdateThread(new Runnable() {
            @Override
            public void run() {
                detachChildren();
                detachSelf();
                dispose();
            }
        });
    }
    
    /** Method to create text labels. */
    private void createLabels() {
        // One local is reused for all six labels. Once attached, each label is held only by this
        // entity.
        Text label;
        
        // The columns sit at 0.2, 0.5 and 0.8 of the width and the rows at 0.6 and 0.2 of the
        // height. For a 300 by 100 block, the top row lands at x 60, 150 and 240 with y 60, and
        // the bottom row uses y 20.
        label = new Text(mWidth * 0.2f, mHeight * 0.6f, CGFontManager.getInstance().getFont(FontWeight.LIGHT, FontSize.SIZE_12),
            CGMainActivity.getMainActivity().getString(R.string.menuleft_stats_stats1), CGMainActivity.getMainActivity().getVertexBufferObjectManager());
        label.setColor(CGConstant.COLOR_BLACK);
        // CENTER aligns the lines inside this Text, which matters when a resource string spans
        // several lines.
        label.setHorizontalAlign(HorizontalAlign.CENTER);
        attachChild(label);
        
        label = new Text(mWidth * 0.5f, mHeight * 0.6f, CGFontManager.getInstance().getFont(FontWeight.LIGHT, FontSize.SIZE_12),
            CGMainActivity.getMainActivity().getString(R.string.menuleft_stats_stats2), CGMainActivity.getMainActivity().getVertexBufferObjectManager());
        label.setColor(CGConstant.COLOR_BLACK);
        label.setHorizontalAlign(HorizontalAlign.CENTER);
        attachChild(label);
        
        label = new Text(mWidth * 0.8f, mHeight * 0.6f, CGFontManager.getInstance().getFont(FontWeight.LIGHT, FontSize.SIZE_12),
            CGMainActivity.getMainActivity().getString(R.string.menuleft_stats_stats3), CGMainActivity.getMainActivity().getVertexBufferObjectManager());
        label.setColor(CGConstant.COLOR_BLACK);
        label.setHorizontalAlign(HorizontalAlign.CENTER);
        attachChild(label);
        
        // The bottom row starts here and reuses the same three column fractions.
        label = new Text(mWidth * 0.2f, mHeight * 0.2f, CGFontManager.getInstance().getFont(FontWeight.LIGHT, FontSize.SIZE_12),
            CGMainActivity.getMainActivity().getString(R.string.menuleft_stats_stats4), CGMainActivity.getMainActivity().getVertexBufferObjectManager());
        label.setColor(CGConstant.COLOR_BLACK);
        label.setHorizontalAlign(HorizontalAlign.CENTER);
        attachChild(label);
        
        label = new Text(mWidth * 0.5f, mHeight * 0.2f, CGFontManager.getInstance().getFont(FontWeight.LIGHT, FontSize.SIZE_12),
            CGMainActivity.getMainActivity().getString(R.string.menuleft_stats_stats5), CGMainActivity.getMainActivity().getVertexBufferObjectManager());
        label.setColor(CGConstant.COLOR_BLACK);
        label.setHorizontalAlign(HorizontalAlign.CENTER);
        attachChild(label);
        
        label = new Text(mWidth * 0.8f, mHeight * 0.2f, CGFontManager.getInstance().getFont(FontWeight.LIGHT, FontSize.SIZE_12),
            CGMainActivity.getMainActivity().getString(R.string.menuleft_stats_stats6), CGMainActivity.getMainActivity().getVertexBufferObjectManager());
        label.setColor(CGConstant.COLOR_BLACK);
        label.setHorizontalAlign(HorizontalAlign.CENTER);
        attachChild(label);
    }
}
