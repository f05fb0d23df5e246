// Stand-in for AndEngine's IEntity (GLES2-AnchorCenter): a node of the scene graph, positioned by its centre, y up.
package org.andengine.entity;

import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.input.touch.TouchEvent;

public interface IEntity {
    IEntity getParent();

    boolean isVisible();

    float getX();

    float getY();

    void setPosition(float pX, float pY);

    void setRotation(float pRotation);

    void setScale(float pScale);

    void setColor(float pRed, float pGreen, float pBlue);

    boolean unregisterEntityModifier(IEntityModifier pEntityModifier);

    void sortChildren();

    /** One engine step: this entity's modifiers, then its children. */
    void onUpdate(float pSecondsElapsed);

    boolean contains(float pSceneX, float pSceneY);

    float[] convertLocalToSceneCoordinates(float pX, float pY);

    float[] convertSceneToLocalCoordinates(float pX, float pY);

    boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY);
}
