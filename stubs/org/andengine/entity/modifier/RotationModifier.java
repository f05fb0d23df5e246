// Stand-in for AndEngine's RotationModifier: turns the entity from one angle (degrees) to another.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class RotationModifier extends DurationEntityModifier {
    private final float mFrom;
    private final float mTo;

    public RotationModifier(final float pDuration, final float pFromRotation, final float pToRotation) {
        this(pDuration, pFromRotation, pToRotation, null);
    }

    public RotationModifier(final float pDuration, final float pFromRotation, final float pToRotation, final IEntityModifierListener pEntityModifierListener) {
        super(pDuration, pEntityModifierListener, null);
        this.mFrom = pFromRotation;
        this.mTo = pToRotation;
    }

    @Override
    protected void onSetValue(final IEntity pEntity, final float pPercentage) {
        pEntity.setRotation(valueAt(this.mFrom, this.mTo, pPercentage));
    }
}
