// Stand-in for AndEngine's Entity (GLES2-AnchorCenter): position is the centre in the parent, y up; nothing is drawn.
package org.andengine.entity;

import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.util.GLState;
import org.andengine.util.adt.color.Color;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class Entity implements IEntity {
    protected float mX;
    protected float mY;
    protected float mWidth;
    protected float mHeight;
    protected float mRotation;
    protected float mRotationCenterX = 0.5f;
    protected float mRotationCenterY = 0.5f;
    protected float mScaleX = 1;
    protected float mScaleY = 1;

    private float mRed = 1;
    private float mGreen = 1;
    private float mBlue = 1;
    private float mAlpha = 1;
    private boolean mVisible = true;
    private boolean mDisposed;
    private int mZIndex;
    private Entity mParent;
    private final List<Entity> mChildren = new ArrayList<>();
    private final List<IEntityModifier> mEntityModifiers = new ArrayList<>();

    public Entity() {
        this(0, 0, 0, 0);
    }

    public Entity(final float pX, final float pY, final float pWidth, final float pHeight) {
        this.mX = pX;
        this.mY = pY;
        this.mWidth = pWidth;
        this.mHeight = pHeight;
    }

    // Scene graph

    @Override
    public IEntity getParent() {
        return this.mParent;
    }

    public void attachChild(final IEntity pEntity) throws IllegalStateException {
        final Entity child = (Entity) pEntity;
        if (child.mParent != null) {
            throw new IllegalStateException("pEntity already has a parent");
        }
        child.mParent = this;
        this.mChildren.add(child);
    }

    public boolean detachSelf() {
        if (this.mParent == null) {
            return false;
        }
        this.mParent.mChildren.remove(this);
        this.mParent = null;
        return true;
    }

    public void detachChildren() {
        for (final Entity child : this.mChildren) {
            child.mParent = null;
        }
        this.mChildren.clear();
    }

    public void setZIndex(final int pZIndex) {
        this.mZIndex = pZIndex;
    }

    /** Stable sort of the children by z index. */
    @Override
    public void sortChildren() {
        this.mChildren.sort(Comparator.comparingInt(pChild -> pChild.mZIndex));
    }

    /**
     * Calling this a second time only sets the flag again, unlike AndEngine, whose Entity.dispose
     * throws AlreadyDisposedException when the entity is already disposed.
     */
    public void dispose() {
        this.mDisposed = true;
    }

    public boolean isDisposed() {
        return this.mDisposed;
    }

    // Properties

    @Override
    public boolean isVisible() {
        return this.mVisible;
    }

    public void setVisible(final boolean pVisible) {
        this.mVisible = pVisible;
    }

    @Override
    public float getX() {
        return this.mX;
    }

    @Override
    public float getY() {
        return this.mY;
    }

    public void setX(final float pX) {
        this.mX = pX;
    }

    public void setY(final float pY) {
        this.mY = pY;
    }

    @Override
    public void setPosition(final float pX, final float pY) {
        this.mX = pX;
        this.mY = pY;
    }

    public void setPosition(final IEntity pOtherEntity) {
        this.setPosition(pOtherEntity.getX(), pOtherEntity.getY());
    }

    public float getWidth() {
        return this.mWidth;
    }

    public float getHeight() {
        return this.mHeight;
    }

    public void setWidth(final float pWidth) {
        this.mWidth = pWidth;
    }

    public void setHeight(final float pHeight) {
        this.mHeight = pHeight;
    }

    public void setSize(final float pWidth, final float pHeight) {
        this.mWidth = pWidth;
        this.mHeight = pHeight;
    }

    @Override
    public void setRotation(final float pRotation) {
        this.mRotation = pRotation;
    }

    @Override
    public void setScale(final float pScale) {
        this.mScaleX = pScale;
        this.mScaleY = pScale;
    }

    /** Copies the components: the Color passed in stays shared and unchanged. */
    public void setColor(final Color pColor) {
        this.setColor(pColor.getRed(), pColor.getGreen(), pColor.getBlue(), pColor.getAlpha());
    }

    @Override
    public void setColor(final float pRed, final float pGreen, final float pBlue) {
        this.setColor(pRed, pGreen, pBlue, this.mAlpha);
    }

    public void setColor(final float pRed, final float pGreen, final float pBlue, final float pAlpha) {
        this.mRed = pRed;
        this.mGreen = pGreen;
        this.mBlue = pBlue;
        this.mAlpha = pAlpha;
    }

    /** Drawing hook of the engine; nothing is drawn here, so it is never called. */
    protected void applyRotation(final GLState pGLState) {
    }

    // Modifiers and updates

    public void registerEntityModifier(final IEntityModifier pEntityModifier) {
        this.mEntityModifiers.add(pEntityModifier);
    }

    @Override
    public boolean unregisterEntityModifier(final IEntityModifier pEntityModifier) {
        return this.mEntityModifiers.remove(pEntityModifier);
    }

    public void clearEntityModifiers() {
        this.mEntityModifiers.clear();
    }

    /**
     * Runs the modifiers, then the children, whether visible or not. Both lists are copied first,
     * so callbacks may register, unregister, attach or detach; what they removed is skipped.
     */
    @Override
    public void onUpdate(final float pSecondsElapsed) {
        for (final IEntityModifier modifier : new ArrayList<>(this.mEntityModifiers)) {
            if (this.mEntityModifiers.contains(modifier)) {
                modifier.onUpdate(pSecondsElapsed, this);
                if (modifier.isFinished()) {
                    this.mEntityModifiers.remove(modifier);
                }
            }
        }
        for (final Entity child : new ArrayList<>(this.mChildren)) {
            if (child.mParent == this) {
                child.onUpdate(pSecondsElapsed);
            }
        }
    }

    // Coordinates and touch: local coordinates run from (0, 0) at the bottom left to (width, height);
    // scale and rotation (degrees, clockwise) turn about the centre.

    @Override
    public float[] convertLocalToSceneCoordinates(final float pX, final float pY) {
        // Each call returns a new two-element array, unlike AndEngine, whose two-argument form
        // fills and returns one shared scratch array that the next call overwrites.
        final double angle = Math.toRadians(-this.mRotation);
        final double dx = (pX - this.mWidth * 0.5f) * this.mScaleX;
        final double dy = (pY - this.mHeight * 0.5f) * this.mScaleY;
        final float x = this.mX + (float) (dx * Math.cos(angle) - dy * Math.sin(angle));
        final float y = this.mY + (float) (dx * Math.sin(angle) + dy * Math.cos(angle));
        return this.mParent == null ? new float[] { x, y } : this.mParent.convertLocalToSceneCoordinates(x, y);
    }

    @Override
    public float[] convertSceneToLocalCoordinates(final float pX, final float pY) {
        // The array returned here is new on each call, while AndEngine's two-argument form returns
        // a shared scratch array.
        final float[] inParent = this.mParent == null ? new float[] { pX, pY } : this.mParent.convertSceneToLocalCoordinates(pX, pY);
        final double angle = Math.toRadians(this.mRotation);
        final double dx = inParent[0] - this.mX;
        final double dy = inParent[1] - this.mY;
        final float x = (float) (dx * Math.cos(angle) - dy * Math.sin(angle)) / this.mScaleX + this.mWidth * 0.5f;
        final float y = (float) (dx * Math.sin(angle) + dy * Math.cos(angle)) / this.mScaleY + this.mHeight * 0.5f;
        return new float[] { x, y };
    }

    @Override
    public boolean contains(final float pSceneX, final float pSceneY) {
        final float[] local = this.convertSceneToLocalCoordinates(pSceneX, pSceneY);
        return local[0] >= 0 && local[0] <= this.mWidth && local[1] >= 0 && local[1] <= this.mHeight;
    }

    @Override
    public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
        return false;
    }
}
