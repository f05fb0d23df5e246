// Stand-in for AndEngine's DelayModifier: waits its duration; a duration of 0 finishes on its first update.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

public class DelayModifier extends DurationEntityModifier {
    public DelayModifier(final float pDuration) {
        super(pDuration, null, null);
    }

    @Override
    protected void onSetValue(final IEntity pEntity, final float pPercentage) {
    }
}
