// Stand-in for AndEngine's SequenceEntityModifier: runs its modifiers one after another, passing on leftover time.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.BaseModifier;
import org.andengine.util.modifier.IModifier;

public class SequenceEntityModifier extends BaseModifier<IEntity> implements IEntityModifier {
    private final IEntityModifier[] mModifiers;
    private int mCurrent;

    public SequenceEntityModifier(final IEntityModifier... pEntityModifiers) {
        this(null, pEntityModifiers);
    }

    public SequenceEntityModifier(final IEntityModifierListener pEntityModifierListener, final IEntityModifier... pEntityModifiers) {
        super(pEntityModifierListener);
        // An empty list is accepted here and the sequence finishes on its first update, unlike
        // AndEngine, which throws IllegalArgumentException.
        this.mModifiers = pEntityModifiers;
        // The current modifier's finish moves the sequence on, whatever the modifier's other
        // listeners (which may reset() it) do to it after that.
        final IEntityModifierListener next = new IEntityModifierListener() {
            @Override
            public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {
            }

            @Override
            public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
                SequenceEntityModifier.this.mCurrent++;
            }
        };
        for (final IEntityModifier modifier : pEntityModifiers) {
            modifier.addModifierListener(next);
        }
    }

    @Override
    protected float onManagedUpdate(final float pSecondsElapsed, final IEntity pEntity) {
        float remaining = pSecondsElapsed;
        while (this.mCurrent < this.mModifiers.length) {
            final int current = this.mCurrent;
            remaining -= this.mModifiers[current].onUpdate(remaining, pEntity);
            if (this.mCurrent == current || remaining <= 0) {
                break;
            }
        }
        this.mFinished = this.mCurrent == this.mModifiers.length;
        return pSecondsElapsed - remaining;
    }

    @Override
    public void reset() {
        super.reset();
        this.mCurrent = 0;
        for (final IEntityModifier modifier : this.mModifiers) {
            modifier.reset();
        }
    }
}
