// Stand-in for AndEngine's Background: the colour a scene is cleared with (nothing is drawn).
package org.andengine.entity.scene.background;

import org.andengine.util.adt.color.Color;

public class Background {
    private final Color mColor;

    public Background(final Color pColor) {
        this.mColor = pColor;
    }
}
