// Stand-in for AndEngine's Scene: the root entity the engine updates, and the touch areas it dispatches to.
package org.andengine.entity.scene;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.scene.background.Background;
import org.andengine.input.touch.TouchEvent;

import java.util.ArrayList;
import java.util.List;

public class Scene extends Entity {
    private final List<IEntity> mTouchAreas = new ArrayList<>();
    private Background mBackground;

    public void setBackground(final Background pBackground) {
        this.mBackground = pBackground;
    }

    public void registerTouchArea(final IEntity pTouchArea) {
        this.mTouchAreas.add(pTouchArea);
    }

    public boolean unregisterTouchArea(final IEntity pTouchArea) {
        return this.mTouchAreas.remove(pTouchArea);
    }

    /**
     * Offers the event, in scene coordinates, to the touch areas under it in the order they were
     * registered, each with the point in its own coordinates, until one returns true. Neither
     * visibility nor z index is consulted.
     */
    public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
        final float x = pSceneTouchEvent.getX();
        final float y = pSceneTouchEvent.getY();
        for (final IEntity area : new ArrayList<>(this.mTouchAreas)) {
            if (area.contains(x, y)) {
                final float[] local = area.convertSceneToLocalCoordinates(x, y);
                if (area.onAreaTouched(pSceneTouchEvent, local[0], local[1])) {
                    return true;
                }
            }
        }
        return false;
    }
}
