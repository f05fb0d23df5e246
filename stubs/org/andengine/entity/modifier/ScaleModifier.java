// Stand-in for AndEngine's ScaleModifier: scales the entity from one factor to another.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.IEaseFunction;

public class ScaleModifier extends DurationEntityModifier {
    private final float mFrom;
    private final float mTo;

    public ScaleModifier(final float pDuration, final float pFromScale, final float pToScale, final IEntityModifierListener pEntityModifierListener, final IEaseFunction pEaseFunction) {
        super(pDuration, pEntityModifierListener, pEaseFunction);
        this.mFrom = pFromScale;
        this.mTo = pToScale;
    }

    @Override
    protected void onSetValue(final IEntity pEntity, final float pPercentage) {
        pEntity.setScale(valueAt(this.mFrom, this.mTo, pPercentage));
    }
}
