// Part of the plain stand-in for the AndEngine engine (no GL, nothing drawn).
package org.andengine.input.touch;

import android.view.MotionEvent;

/** A touch at a point, in the coordinates of whoever receives it. */
public class TouchEvent {
    public static final int ACTION_DOWN = MotionEvent.ACTION_DOWN;
    public static final int ACTION_UP = MotionEvent.ACTION_UP;
    public static final int ACTION_MOVE = MotionEvent.ACTION_MOVE;
    public static final int ACTION_CANCEL = MotionEvent.ACTION_CANCEL;
    public static final int ACTION_OUTSIDE = MotionEvent.ACTION_OUTSIDE;

    private final float mX, mY;
    private final int mAction;

    public TouchEvent(final float pX, final float pY, final int pAction) {
        mX = pX;
        mY = pY;
        mAction = pAction;
    }

    public float getX() {
        return mX;
    }

    public float getY() {
        return mY;
    }

    public int getAction() {
        return mAction;
    }

    public boolean isActionDown() {
        return mAction == ACTION_DOWN;
    }

    public boolean isActionUp() {
        return mAction == ACTION_UP;
    }

    public boolean isActionCancel() {
        return mAction == ACTION_CANCEL;
    }
}
