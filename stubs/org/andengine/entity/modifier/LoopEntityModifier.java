// Stand-in for AndEngine's LoopEntityModifier: restarts its modifier each time it finishes, for ever.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.BaseModifier;
import org.andengine.util.modifier.IModifier;

public class LoopEntityModifier extends BaseModifier<IEntity> implements IEntityModifier {
    private final IEntityModifier mModifier;
    private boolean mLoopFinished;

    public LoopEntityModifier(final IEntityModifier pEntityModifier) {
        super(null);
        this.mModifier = pEntityModifier;
        pEntityModifier.addModifierListener(new IEntityModifierListener() {
            @Override
            public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {
            }

            @Override
            public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
                LoopEntityModifier.this.mLoopFinished = true;
            }
        });
    }

    @Override
    protected float onManagedUpdate(final float pSecondsElapsed, final IEntity pEntity) {
        float remaining = pSecondsElapsed;
        while (true) {
            this.mLoopFinished = false;
            final float used = this.mModifier.onUpdate(remaining, pEntity);
            remaining -= used;
            if (!this.mLoopFinished) {
                break;
            }
            this.mModifier.reset();
            if (remaining <= 0 || used <= 0) {
                break;
            }
        }
        return pSecondsElapsed;
    }

    @Override
    public void reset() {
        super.reset();
        this.mModifier.reset();
    }
}
