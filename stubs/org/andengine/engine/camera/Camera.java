// Stand-in for AndEngine's Camera: the scene rectangle shown on the surface (y up).
package org.andengine.engine.camera;

public class Camera {
    private final float mXMin;
    private final float mYMin;
    private final float mWidth;
    private final float mHeight;

    public Camera(final float pX, final float pY, final float pWidth, final float pHeight) {
        this.mXMin = pX;
        this.mYMin = pY;
        this.mWidth = pWidth;
        this.mHeight = pHeight;
    }

    /** Depth range of the projection; nothing is drawn, so it has no effect. */
    public void setZClippingPlanes(final float pNearZClippingPlane, final float pFarZClippingPlane) {
    }

    public float getXMin() {
        return this.mXMin;
    }

    public float getYMin() {
        return this.mYMin;
    }

    public float getWidth() {
        return this.mWidth;
    }

    public float getHeight() {
        return this.mHeight;
    }
}
