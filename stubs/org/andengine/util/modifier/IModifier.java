// Stand-in for AndEngine's IModifier: a change applied to an item over time, with start/finish listeners.
package org.andengine.util.modifier;

public interface IModifier<T> {
    /** Advances the modifier by up to pSecondsElapsed and returns the seconds it used. */
    float onUpdate(float pSecondsElapsed, T pItem);

    boolean isFinished();

    void reset();

    void addModifierListener(IModifierListener<T> pModifierListener);

    interface IModifierListener<T> {
        void onModifierStarted(IModifier<T> pModifier, T pItem);

        void onModifierFinished(IModifier<T> pModifier, T pItem);
    }
}
