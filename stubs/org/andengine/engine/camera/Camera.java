// Part of the plain stand-in for the AndEngine engine (no GL, nothing drawn).
package org.andengine.engine.camera;

import org.andengine.engine.camera.hud.HUD;

/** The visible rectangle of the scene, with an optional HUD and optional bounds for its centre. */
public class Camera {
    protected float mXMin, mXMax, mYMin, mYMax;
    private float mBoundsXMin, mBoundsXMax, mBoundsYMin, mBoundsYMax;
    private boolean mBoundsEnabled;
    private HUD mHUD;

    public Camera(final float pX, final float pY, final float pWidth, final float pHeight) {
        set(pX, pY, pX + pWidth, pY + pHeight);
    }

    public void set(final float pXMin, final float pYMin, final float pXMax, final float pYMax) {
        mXMin = pXMin;
        mYMin = pYMin;
        mXMax = pXMax;
        mYMax = pYMax;
    }

    public float getXMin() {
        return mXMin;
    }

    public float getYMin() {
        return mYMin;
    }

    public float getWidth() {
        return mXMax - mXMin;
    }

    public float getHeight() {
        return mYMax - mYMin;
    }

    public float getCenterX() {
        return (mXMin + mXMax) / 2;
    }

    public float getCenterY() {
        return (mYMin + mYMax) / 2;
    }

    /** Moves the view; with bounds enabled the view is kept inside them. */
    public void setCenter(final float pCenterX, final float pCenterY) {
        final float w = getWidth(), h = getHeight();
        final float x = clampCenterX(pCenterX) - w / 2, y = clampCenterY(pCenterY) - h / 2;
        set(x, y, x + w, y + h);
    }

    protected float clampCenterX(final float pCenterX) {
        return mBoundsEnabled ? clamp(pCenterX, mBoundsXMin + getWidth() / 2, mBoundsXMax - getWidth() / 2) : pCenterX;
    }

    protected float clampCenterY(final float pCenterY) {
        return mBoundsEnabled ? clamp(pCenterY, mBoundsYMin + getHeight() / 2, mBoundsYMax - getHeight() / 2) : pCenterY;
    }

    /** Bounds narrower than the view centre it on them. */
    private static float clamp(final float pValue, final float pMin, final float pMax) {
        return pMin > pMax ? (pMin + pMax) / 2 : Math.max(pMin, Math.min(pMax, pValue));
    }

    public void setBounds(final float pXMin, final float pYMin, final float pXMax, final float pYMax) {
        mBoundsXMin = pXMin;
        mBoundsYMin = pYMin;
        mBoundsXMax = pXMax;
        mBoundsYMax = pYMax;
    }

    public void setBoundsEnabled(final boolean pBoundsEnabled) {
        mBoundsEnabled = pBoundsEnabled;
    }

    public HUD getHUD() {
        return mHUD;
    }

    public void setHUD(final HUD pHUD) {
        mHUD = pHUD;
        if (pHUD != null) {
            pHUD.setCamera(this);
        }
    }

    /** Called by the engine each frame. */
    public void onUpdate(final float pSecondsElapsed) {
    }
}
