// Stand-in for AndEngine's ParallelEntityModifier: runs its modifiers together and finishes with the longest.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.BaseModifier;
import org.andengine.util.modifier.IModifier;

import java.util.Arrays;

public class ParallelEntityModifier extends BaseModifier<IEntity> implements IEntityModifier {
    private final IEntityModifier[] mModifiers;
    private final boolean[] mDone;

    /**
     * An empty list is accepted and finishes on the first update, unlike AndEngine, which throws
     * IllegalArgumentException for it.
     */
    public ParallelEntityModifier(final IEntityModifier... pEntityModifiers) throws IllegalArgumentException {
        super(null);
        this.mModifiers = pEntityModifiers;
        this.mDone = new boolean[pEntityModifiers.length];
        final IEntityModifierListener done = new IEntityModifierListener() {
            @Override
            public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {
            }

            @Override
            public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
                ParallelEntityModifier.this.mDone[Arrays.asList(ParallelEntityModifier.this.mModifiers).indexOf(pModifier)] = true;
            }
        };
        for (final IEntityModifier modifier : pEntityModifiers) {
            modifier.addModifierListener(done);
        }
    }

    @Override
    protected float onManagedUpdate(final float pSecondsElapsed, final IEntity pEntity) {
        float used = 0;
        boolean finished = true;
        for (int i = 0; i < this.mModifiers.length; i++) {
            if (!this.mDone[i]) {
                used = Math.max(used, this.mModifiers[i].onUpdate(pSecondsElapsed, pEntity));
            }
            finished &= this.mDone[i];
        }
        this.mFinished = finished;
        return used;
    }

    @Override
    public void reset() {
        super.reset();
        Arrays.fill(this.mDone, false);
        for (final IEntityModifier modifier : this.mModifiers) {
            modifier.reset();
        }
    }
}
