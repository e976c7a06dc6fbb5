// Part of the plain stand-in for the AndEngine engine (no GL, nothing drawn).
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.ease.EaseLinear;
import org.andengine.util.modifier.ease.IEaseFunction;

/**
 * Base of the timed modifiers: tells the listener on the first update, sets the eased value
 * each update, and tells the listener once the duration is used up.
 */
public abstract class EntityModifier implements IEntityModifier {
    protected final float mDuration;
    protected final IEntityModifierListener mListener;
    protected final IEaseFunction mEaseFunction;
    protected float mSecondsElapsed;
    protected boolean mStarted, mFinished;

    protected EntityModifier(final float pDuration, final IEntityModifierListener pListener, final IEaseFunction pEaseFunction) {
        mDuration = pDuration;
        mListener = pListener;
        mEaseFunction = pEaseFunction == null ? EaseLinear.getInstance() : pEaseFunction;
    }

    /** Applies the value at progress pPercentage (0..1, after easing). */
    protected abstract void onSetValue(IEntity pItem, float pPercentage);

    @Override
    public float onUpdate(final float pSecondsElapsed, final IEntity pItem) {
        if (mFinished) {
            return 0;
        }
        onStarted(pItem);
        final float remaining = mDuration - mSecondsElapsed;
        final float used = Math.max(0, Math.min(pSecondsElapsed, remaining));
        mSecondsElapsed = pSecondsElapsed >= remaining ? mDuration : mSecondsElapsed + used;
        final boolean done = mSecondsElapsed >= mDuration;
        onSetValue(pItem, done ? 1 : mEaseFunction.getPercentage(mSecondsElapsed, mDuration));
        if (done) {
            onFinished(pItem);
        }
        return used;
    }

    /** Tells the listener on the first update. */
    protected void onStarted(final IEntity pItem) {
        if (!mStarted) {
            mStarted = true;
            if (mListener != null) {
                mListener.onModifierStarted(this, pItem);
            }
        }
    }

    /** Marks the modifier finished and tells the listener. */
    protected void onFinished(final IEntity pItem) {
        mFinished = true;
        if (mListener != null) {
            mListener.onModifierFinished(this, pItem);
        }
    }

    @Override
    public boolean isFinished() {
        return mFinished;
    }

    @Override
    public void reset() {
        mSecondsElapsed = 0;
        mStarted = mFinished = false;
    }

    @Override
    public float getDuration() {
        return mDuration;
    }

    @Override
    public float getSecondsElapsed() {
        return mSecondsElapsed;
    }
}
