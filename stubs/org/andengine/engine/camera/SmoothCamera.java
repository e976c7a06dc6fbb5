// Part of the plain stand-in for the AndEngine engine (no GL, nothing drawn).
package org.andengine.engine.camera;

/** No zoom. setCenter sets a target that the view moves to at most pMaxVelocityX/Y px per second. */
public class SmoothCamera extends Camera {
    private final float mMaxVelocityX, mMaxVelocityY;
    private float mTargetCenterX, mTargetCenterY;

    public SmoothCamera(final float pX, final float pY, final float pWidth, final float pHeight, final float pMaxVelocityX, final float pMaxVelocityY, final float pMaxZoomFactorChange) {
        super(pX, pY, pWidth, pHeight);
        mMaxVelocityX = pMaxVelocityX;
        mMaxVelocityY = pMaxVelocityY;
        mTargetCenterX = getCenterX();
        mTargetCenterY = getCenterY();
    }

    @Override
    public void setCenter(final float pCenterX, final float pCenterY) {
        mTargetCenterX = clampCenterX(pCenterX);
        mTargetCenterY = clampCenterY(pCenterY);
    }

    /** Jumps there at once. */
    public void setCenterDirect(final float pCenterX, final float pCenterY) {
        super.setCenter(pCenterX, pCenterY);
        mTargetCenterX = getCenterX();
        mTargetCenterY = getCenterY();
    }

    public float getTargetCenterX() {
        return mTargetCenterX;
    }

    @Override
    public void onUpdate(final float pSecondsElapsed) {
        super.onUpdate(pSecondsElapsed);
        final float x = getCenterX(), y = getCenterY();
        if (x != mTargetCenterX || y != mTargetCenterY) {
            super.setCenter(step(x, mTargetCenterX, mMaxVelocityX * pSecondsElapsed), step(y, mTargetCenterY, mMaxVelocityY * pSecondsElapsed));
        }
    }

    private static float step(final float pFrom, final float pTo, final float pMaxStep) {
        return Math.abs(pTo - pFrom) <= pMaxStep ? pTo : pFrom + Math.signum(pTo - pFrom) * pMaxStep;
    }
}
