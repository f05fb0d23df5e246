// Stand-in for AndEngine's EaseBackOut easing (overshoots a little, then settles).
package org.andengine.util.modifier.ease;

public class EaseBackOut implements IEaseFunction {
    private static final EaseBackOut INSTANCE = new EaseBackOut();

    public static EaseBackOut getInstance() {
        return INSTANCE;
    }

    @Override
    public float getPercentage(final float pSecondsElapsed, final float pDuration) {
        final float p = pSecondsElapsed / pDuration - 1;
        return p * p * (2.70158f * p + 1.70158f) + 1;
    }
}
