// Stand-in for AndEngine's EaseBackIn easing (pulls back a little before moving on).
package org.andengine.util.modifier.ease;

public class EaseBackIn implements IEaseFunction {
    private static final EaseBackIn INSTANCE = new EaseBackIn();

    public static EaseBackIn getInstance() {
        return INSTANCE;
    }

    @Override
    public float getPercentage(final float pSecondsElapsed, final float pDuration) {
        final float p = pSecondsElapsed / pDuration;
        return p * p * (2.70158f * p - 1.70158f);
    }
}
