// Part of the plain stand-in for the AndEngine engine (no GL, nothing drawn).
package org.andengine.entity.shape;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;

/**
 * An entity with a size; scale and rotation centres start at its middle. Its box in scene
 * coordinates (scaled about the scale centre, rotation ignored) is used for touches and collisions.
 */
public abstract class Shape extends Entity implements Scene.ITouchArea {
    protected float mWidth, mHeight;

    public Shape(final float pX, final float pY, final float pWidth, final float pHeight) {
        super(pX, pY);
        mWidth = pWidth;
        mHeight = pHeight;
        setScaleCenter(pWidth / 2, pHeight / 2);
        setRotationCenter(pWidth / 2, pHeight / 2);
    }

    public float getWidth() {
        return mWidth;
    }

    public float getHeight() {
        return mHeight;
    }

    public void setWidth(final float pWidth) {
        mWidth = pWidth;
    }

    public void setHeight(final float pHeight) {
        mHeight = pHeight;
    }

    public void setSize(final float pWidth, final float pHeight) {
        mWidth = pWidth;
        mHeight = pHeight;
    }

    /** Blending only matters when drawing: ignored. */
    public void setBlendFunction(final int pSourceBlendFunction, final int pDestinationBlendFunction) {
    }

    /** {minX, minY, maxX, maxY} in scene coordinates. */
    public float[] getSceneBounds() {
        final float x0 = getSceneX() + mScaleCenterX * (1 - mScaleX);
        final float y0 = getSceneY() + mScaleCenterY * (1 - mScaleY);
        final float x1 = x0 + mWidth * mScaleX;
        final float y1 = y0 + mHeight * mScaleY;
        return new float[] { Math.min(x0, x1), Math.min(y0, y1), Math.max(x0, x1), Math.max(y0, y1) };
    }

    /** True when the two scene boxes overlap. */
    public boolean collidesWith(final Shape pOther) {
        final float[] a = getSceneBounds();
        final float[] b = pOther.getSceneBounds();
        return a[0] < b[2] && b[0] < a[2] && a[1] < b[3] && b[1] < a[3];
    }

    @Override
    public boolean contains(final float pX, final float pY) {
        final float[] a = getSceneBounds();
        return pX >= a[0] && pX <= a[2] && pY >= a[1] && pY <= a[3];
    }

    /** Override to react to touches; false lets the scene's area listener see the touch. */
    @Override
    public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX, final float pTouchAreaLocalY) {
        return false;
    }
}
