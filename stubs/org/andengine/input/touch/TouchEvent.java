// Stand-in for AndEngine's TouchEvent: a touch in scene coordinates; actions equal MotionEvent's.
package org.andengine.input.touch;

import android.view.MotionEvent;

public class TouchEvent {
    public static final int ACTION_DOWN = MotionEvent.ACTION_DOWN;
    public static final int ACTION_UP = MotionEvent.ACTION_UP;
    public static final int ACTION_MOVE = MotionEvent.ACTION_MOVE;

    private final int mAction;
    private final float mX;
    private final float mY;

    public TouchEvent(final int pAction, final float pX, final float pY) {
        this.mAction = pAction;
        this.mX = pX;
        this.mY = pY;
    }

    public int getAction() {
        return this.mAction;
    }

    public boolean isActionUp() {
        return this.mAction == ACTION_UP;
    }

    public float getX() {
        return this.mX;
    }

    public float getY() {
        return this.mY;
    }
}
