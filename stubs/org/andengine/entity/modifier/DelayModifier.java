// Part of the plain stand-in for the AndEngine engine (no GL, nothing drawn).
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/** Changes nothing; just takes its time (useful in sequences and for its listener). */
public class DelayModifier extends EntityModifier {
    public DelayModifier(final float pDuration) {
        this(pDuration, null);
    }

    public DelayModifier(final float pDuration, final IEntityModifierListener pListener) {
        super(pDuration, pListener, null);
    }

    @Override
    protected void onSetValue(final IEntity pItem, final float pPercentage) {
    }
}
