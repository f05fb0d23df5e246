// Stand-in for AndEngine's DurationEntityModifier: runs for a duration, sets eased values on the way and the exact end value at the end.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.BaseModifier;
import org.andengine.util.modifier.ease.IEaseFunction;

public abstract class DurationEntityModifier extends BaseModifier<IEntity> implements IEntityModifier {
    private final float mDuration;
    private final IEaseFunction mEaseFunction;
    private float mSecondsElapsed;

    protected DurationEntityModifier(final float pDuration, final IEntityModifierListener pEntityModifierListener, final IEaseFunction pEaseFunction) {
        super(pEntityModifierListener);
        this.mDuration = pDuration;
        this.mEaseFunction = pEaseFunction;
    }

    /** Sets the value at pPercentage of the way; 1 is the end and must give the exact end value. */
    protected abstract void onSetValue(IEntity pEntity, float pPercentage);

    protected static float valueAt(final float pFrom, final float pTo, final float pPercentage) {
        return pPercentage == 1 ? pTo : pFrom + (pTo - pFrom) * pPercentage;
    }

    @Override
    protected float onManagedUpdate(final float pSecondsElapsed, final IEntity pEntity) {
        final float used;
        if (pSecondsElapsed >= this.mDuration - this.mSecondsElapsed) {
            used = this.mDuration - this.mSecondsElapsed;
            this.mSecondsElapsed = this.mDuration;
            this.mFinished = true;
            this.onSetValue(pEntity, 1);
        } else {
            used = pSecondsElapsed;
            this.mSecondsElapsed += pSecondsElapsed;
            this.onSetValue(pEntity, this.mEaseFunction == null ? this.mSecondsElapsed / this.mDuration : this.mEaseFunction.getPercentage(this.mSecondsElapsed, this.mDuration));
        }
        return used;
    }

    @Override
    public void reset() {
        super.reset();
        this.mSecondsElapsed = 0;
    }
}
