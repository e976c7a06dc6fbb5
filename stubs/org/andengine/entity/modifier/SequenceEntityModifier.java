// Part of the plain stand-in for the AndEngine engine (no GL, nothing drawn).
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;

/** Runs its parts one after another (time left over by one part goes to the next). */
public class SequenceEntityModifier extends EntityModifier {
    private final IEntityModifier[] mModifiers;
    private int mCurrentIndex;

    public SequenceEntityModifier(final IEntityModifier... pModifiers) {
        this(null, pModifiers);
    }

    /**
     * An empty list is accepted here, and such a sequence finishes on its first update.
     * AndEngine's sequence constructor throws IllegalArgumentException for an empty list.
     */
    public SequenceEntityModifier(final IEntityModifierListener pListener, final IEntityModifier... pModifiers) {
        super(totalDuration(pModifiers), pListener, null);
        mModifiers = pModifiers.clone();
    }

    private static float totalDuration(final IEntityModifier[] pModifiers) {
        float duration = 0;
        for (final IEntityModifier modifier : pModifiers) {
            duration += modifier.getDuration();
        }
        return duration;
    }

    @Override
    public float onUpdate(final float pSecondsElapsed, final IEntity pItem) {
        if (mFinished) {
            return 0;
        }
        onStarted(pItem);
        float left = pSecondsElapsed;
        while (mCurrentIndex < mModifiers.length) {
            final IEntityModifier part = mModifiers[mCurrentIndex];
            left -= part.onUpdate(left, pItem);
            if (!part.isFinished()) {
                break;
            }
            mCurrentIndex++;
        }
        final float used = pSecondsElapsed - left;
        mSecondsElapsed += used;
        if (mCurrentIndex >= mModifiers.length) {
            onFinished(pItem);
        }
        return used;
    }

    @Override
    protected void onSetValue(final IEntity pItem, final float pPercentage) {
    }

    @Override
    public void reset() {
        super.reset();
        mCurrentIndex = 0;
        for (final IEntityModifier modifier : mModifiers) {
            modifier.reset();
        }
    }
}
