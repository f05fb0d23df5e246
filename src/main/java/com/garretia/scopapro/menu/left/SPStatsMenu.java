/*
 * Builds the six numbers of the statistics panel as text entities laid out in a three-by-two grid.
 * The constructor lets the inherited panel set itself up first, then createValues reads the totals
 * from the shared SPStatsManager singleton and attaches one Text per statistic. The top row (red,
 * at 75% of the height) shows raw totals. The bottom row (yellow, at 35%) shows the play time
 * string and two values derived from the totals.
 */
package com.garretia.scopapro.menu.left;

import com.garretia.cardgames.CGConstant;
import com.garretia.cardgames.CGMainActivity;
import com.garretia.cardgames.manager.CGFontManager;
import com.garretia.cardgames.menu.left.CGStatsMenu;
import com.garretia.scopapro.manager.SPStatsManager;

import org.andengine.entity.Entity;
import org.andengine.entity.text.Text;
import org.andengine.util.adt.align.HorizontalAlign;

public class SPStatsMenu extends CGStatsMenu {

    // Constructors
    public SPStatsMenu(Entity parent, float pX, float pY, float pWidth, float pHeight) {
        super(parent, pX, pY, pWidth, pHeight);
        // Runs after super so that mWidth and mHeight are already set for the layout below. The
        // values are read only once here, and the Text objects are not kept in fields, so this
        // class never refreshes them later.
        createValues();
    }

    // Methods
    protected void createValues() {
        // Columns sit at 20%, 50% and 80% of the panel width, and CENTER alignment keeps each
        // number centred on its column. The top row is, from left to right, total games, games won
        // and total points.
        Text stats1Value = new Text(mWidth * 0.2f, mHeight * 0.75f,
                CGFontManager.getInstance().getFont(CGFontManager.FontWeight.REGULAR, CGFontManager.FontSize.SIZE_40), String.valueOf(SPStatsManager.getInstance().getTotalGame()), CGMainActivity.getMainActivity().getVertexBufferObjectManager());
        stats1Value.setColor(CGConstant.COLOR_RED);
        stats1Value.setHorizontalAlign(HorizontalAlign.CENTER);
        attachChild(stats1Value);
        Text stats2Value = new Text(mWidth * 0.5f, mHeight * 0.75f,
                CGFontManager.getInstance().getFont(CGFontManager.FontWeight.REGULAR, CGFontManager.FontSize.SIZE_40), String.valueOf(SPStatsManager.getInstance().getTotalWinningGame()), CGMainActivity.getMainActivity().getVertexBufferObjectManager());
        stats2Value.setColor(CGConstant.COLOR_RED);
        stats2Value.setHorizontalAlign(HorizontalAlign.CENTER);
        attachChild(stats2Value);
        Text stats3Value = new Text(mWidth * 0.8f, mHeight * 0.75f,
                CGFontManager.getInstance().getFont(CGFontManager.FontWeight.REGULAR, CGFontManager.FontSize.SIZE_40), String.valueOf(SPStatsManager.getInstance().getTotalPoints()), CGMainActivity.getMainActivity().getVertexBufferObjectManager());
        stats3Value.setColor(CGConstant.COLOR_RED);
        stats3Value.setHorizontalAlign(HorizontalAlign.CENTER);
        attachChild(stats3Value);
        // The game time is passed through exactly as the stats manager formats it, with no
        // conversion here.
        Text stats4Value = new Text(mWidth * 0.2f, mHeight * 0.35f,
                CGFontManager.getInstance().getFont(CGFontManager.FontWeight.REGULAR, CGFontManager.FontSize.SIZE_40), SPStatsManager.getInstance().getTotalGameTime(), CGMainActivity.getMainActivity().getVertexBufferObjectManager());
        stats4Value.setColor(CGConstant.COLOR_YELLOW);
        stats4Value.setHorizontalAlign(HorizontalAlign.CENTER);
        attachChild(stats4Value);
        // Win percentage defaults to "0" so that a player with no games gets no division by zero.
        // The 100.0f factor makes the arithmetic floating point before the int cast truncates: 7
        // wins in 9 games gives 700.0 / 9 = 77.78, which is shown as "77%".
        String stats5 = "0";
        if (SPStatsManager.getInstance().getTotalGame() > 0) {
            stats5 = String.valueOf((int) ((SPStatsManager.getInstance().getTotalWinningGame() * 100.0f) / SPStatsManager.getInstance().getTotalGame()));
        }
        Text stats5Value = new Text(mWidth * 0.5f, mHeight * 0.35f,
                CGFontManager.getInstance().getFont(CGFontManager.FontWeight.REGULAR, CGFontManager.FontSize.SIZE_40), stats5 + "%", CGMainActivity.getMainActivity().getVertexBufferObjectManager());
        stats5Value.setColor(CGConstant.COLOR_YELLOW);
        stats5Value.setHorizontalAlign(HorizontalAlign.CENTER);
        attachChild(stats5Value);
        // Average points per game is guarded by the same zero-games check. The value is whatever
        // dividing the two stats-manager totals yields, with no rounding applied here.
        String stats6 = "0";
        if (SPStatsManager.getInstance().getTotalGame() > 0) {
            stats6 = String.valueOf(SPStatsManager.getInstance().getTotalPoints() / SPStatsManager.getInstance().getTotalGame());
        }
        Text stats6Value = new Text(mWidth * 0.8f, mHeight * 0.35f,
                CGFontManager.getInstance().getFont(CGFontManager.FontWeight.REGULAR, CGFontManager.FontSize.SIZE_40), stats6, CGMainActivity.getMainActivity().getVertexBufferObjectManager());
        stats6Value.setColor(CGConstant.COLOR_YELLOW);
        stats6Value.setHorizontalAlign(HorizontalAlign.CENTER);
        attachChild(stats6Value);
    }
}
