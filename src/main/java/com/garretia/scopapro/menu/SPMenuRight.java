package com.garretia.scopapro.menu;

import com.garretia.cardgames.helper.CGHelperMenu;
import com.garretia.cardgames.helper.CGHelperScene;
import com.garretia.cardgames.menu.CGMenuRight;
import com.garretia.cardgames.menu.right.CGAudioMenu;
import com.garretia.cardgames.menu.right.CGDeckScroll;
import com.garretia.cardgames.menu.right.CGThemeScroll;
import com.garretia.scopapro.menu.right.SPLevelMenu;
import com.garretia.scopapro.menu.right.SPRulesMenu;

import org.andengine.entity.Entity;

/**
 * Scopa game right-side menu
 */
public class SPMenuRight extends CGMenuRight {

    //-------------------------------------
    // CONSTRUCTORS
    //--------------------------------------
    public SPMenuRight(CGHelperScene pParentScene, CGHelperMenu.IHelperMenuViewListener pListener) {
        super(pParentScene, pListener);
    }
    
    //-------------------------------------
    // ABSTRACT METHODS
    //-------------------------------------
    /**
     * Create all submenus
     * 
     * @param pParent the parent entity
     * @param pX the left margin of the submenu
     * @param pY the top margin of the submenu
     * @param pWidth the submenu width
     * @param pHeight the submenu height
     */
    @Override
    protected void createSubmenus(Entity pParent, float pX, float pY, float pWidth, float pHeight) {
        // All five submenus get the same parent and bounds, so they share one rectangle. Level and
        // rules are Scopa subclasses; audio, theme and deck are the shared card-game classes, used
        // unchanged.
        levelMenu = new SPLevelMenu(pParent, pX, pY, pWidth, pHeight);
        rulesMenu = new SPRulesMenu(pParent, pX, pY, pWidth, pHeight);
        audioMenu = new CGAudioMenu(pParent, pX, pY, pWidth, pHeight);
        themeMenu = new CGThemeScroll(pParent, pX, pY, pWidth, pHeight);
        deckMenu = new CGDeckScroll(pParent, pX, pY, pWidth, pHeight);
    }
}
