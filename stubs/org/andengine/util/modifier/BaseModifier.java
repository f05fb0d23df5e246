// Stand-in for AndEngine's BaseModifier: start/finish bookkeeping and listener calls shared by all modifiers.
package org.andengine.util.modifier;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseModifier<T> implements IModifier<T> {
    private final List<IModifierListener<T>> mModifierListeners = new ArrayList<>();
    private boolean mStarted;
    protected boolean mFinished;

    protected BaseModifier(final IModifierListener<T> pModifierListener) {
        if (pModifierListener != null) {
            this.mModifierListeners.add(pModifierListener);
        }
    }

    /** Runs one step; a subclass sets mFinished when it reaches its end. */
    protected abstract float onManagedUpdate(float pSecondsElapsed, T pItem);

    @Override
    public final float onUpdate(final float pSecondsElapsed, final T pItem) {
        if (this.mFinished) {
            return 0;
        }
        if (!this.mStarted) {
            this.mStarted = true;
            for (final IModifierListener<T> listener : new ArrayList<>(this.mModifierListeners)) {
                listener.onModifierStarted(this, pItem);
            }
        }
        final float used = this.onManagedUpdate(pSecondsElapsed, pItem);
        if (this.mFinished) {
            // Listeners may reset() or unregister this modifier; nothing below depends on its state.
            for (final IModifierListener<T> listener : new ArrayList<>(this.mModifierListeners)) {
                listener.onModifierFinished(this, pItem);
            }
        }
        return used;
    }

    @Override
    public boolean isFinished() {
        return this.mFinished;
    }

    @Override
    public void reset() {
        this.mStarted = false;
        this.mFinished = false;
    }

    @Override
    public void addModifierListener(final IModifierListener<T> pModifierListener) {
        this.mModifierListeners.add(pModifierListener);
    }
}
