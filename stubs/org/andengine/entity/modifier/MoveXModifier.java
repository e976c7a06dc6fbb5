// Part of the plain stand-in for the AndEngine engine (no GL, nothing drawn).
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.IEaseFunction;

/** Moves x from pFromX to pToX. */
public class MoveXModifier extends EntityModifier {
    private final float mFromX, mToX;

    public MoveXModifier(final float pDuration, final float pFromX, final float pToX) {
        this(pDuration, pFromX, pToX, null, null);
    }

    public MoveXModifier(final float pDuration, final float pFromX, final float pToX, final IEaseFunction pEaseFunction) {
        this(pDuration, pFromX, pToX, null, pEaseFunction);
    }

    public MoveXModifier(final float pDuration, final float pFromX, final float pToX, final IEntityModifierListener pListener) {
        this(pDuration, pFromX, pToX, pListener, null);
    }

    public MoveXModifier(final float pDuration, final float pFromX, final float pToX, final IEntityModifierListener pListener, final IEaseFunction pEaseFunction) {
        super(pDuration, pListener, pEaseFunction);
        mFromX = pFromX;
        mToX = pToX;
    }

    @Override
    protected void onSetValue(final IEntity pItem, final float pPercentage) {
        pItem.setX(mFromX + (mToX - mFromX) * pPercentage);
    }
}
