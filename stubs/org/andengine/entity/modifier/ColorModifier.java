// Stand-in for AndEngine's ColorModifier: changes the entity's red, green and blue from one colour to another.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.adt.color.Color;

public class ColorModifier extends DurationEntityModifier {
    private final Color mFrom;
    private final Color mTo;

    public ColorModifier(final float pDuration, final Color pFromColor, final Color pToColor) {
        super(pDuration, null, null);
        this.mFrom = pFromColor;
        this.mTo = pToColor;
    }

    @Override
    protected void onSetValue(final IEntity pEntity, final float pPercentage) {
        pEntity.setColor(valueAt(this.mFrom.getRed(), this.mTo.getRed(), pPercentage),
                valueAt(this.mFrom.getGreen(), this.mTo.getGreen(), pPercentage),
                valueAt(this.mFrom.getBlue(), this.mTo.getBlue(), pPercentage));
    }
}
