package com.garretia.scopapro.menu;

import com.garretia.cardgames.helper.CGHelperMenu;
import com.garretia.cardgames.helper.CGHelperScene;
import com.garretia.cardgames.menu.CGMenuLeft;
import com.garretia.cardgames.menu.left.CGGamesScroll;
import com.garretia.scopapro.menu.left.SPInfoMenu;
import com.garretia.scopapro.menu.left.SPPlayMenu;
import com.garretia.scopapro.menu.left.SPProfileMenu;
import com.garretia.scopapro.menu.left.SPShareMenu;
import com.garretia.scopapro.menu.left.SPStatsMenu;

import org.andengine.entity.Entity;

/**
 * Scopa game left-side menu
 */
public class SPMenuLeft extends CGMenuLeft {

    //-------------------------------------
    // CONSTRUCTORS
    //-------------------------------------
    public SPMenuLeft(CGHelperScene pParentScene, CGHelperMenu.IHelperMenuViewListener pListener) {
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
        // All six submenus get the same parent and bounds, so they share one rectangle.
        playMenu = new SPPlayMenu(pParent, pX, pY, pWidth, pHeight);
        profileMenu = new SPProfileMenu(pParent, pX, pY, pWidth, pHeight);
        statsMenu = new SPStatsMenu(pParent, pX, pY, pWidth, pHeight);
        infoMenu = new SPInfoMenu(pParent, pX, pY, pWidth, pHeight);
        // The games list is the shared card-game class, used unchanged; the other five are Scopa
        // subclasses.
        gamesMenu = new CGGamesScroll(pParent, pX, pY, pWidth, pHeight);
        shareMenu = new SPShareMenu(pParent, pX, pY, pWidth, pHeight);
    }
}
