// Part of the plain stand-in for the AndEngine engine (no GL, nothing drawn).
package org.andengine.engine.camera.hud.controls;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * A screen-fixed stick: a base sprite at (pX, pY) and a knob centred on it. A touch down inside
 * the visible base grabs the stick; down and moves put the knob there and set the values
 * (offset from the base centre over half the base size, in [-1, 1]). While grabbed the listener
 * gets onControlChange every pTimeBetweenUpdates seconds; on release the knob recentres and the
 * listener gets (0, 0) once.
 */
public abstract class BaseOnScreenControl extends HUD {
    private final Sprite mControlBase, mControlKnob;
    private final float mTimeBetweenUpdates;
    private final IOnScreenControlListener mOnScreenControlListener;
    private boolean mGrabbed;
    private float mValueX, mValueY, mSecondsSinceUpdate;

    public BaseOnScreenControl(final float pX, final float pY, final Camera pCamera, final ITextureRegion pControlBaseTextureRegion, final ITextureRegion pControlKnobTextureRegion, final float pTimeBetweenUpdates, final VertexBufferObjectManager pVertexBufferObjectManager, final IOnScreenControlListener pOnScreenControlListener) {
        setCamera(pCamera);
        mTimeBetweenUpdates = pTimeBetweenUpdates;
        mOnScreenControlListener = pOnScreenControlListener;
        mControlBase = new Sprite(pX, pY, pControlBaseTextureRegion, pVertexBufferObjectManager);
        mControlKnob = new Sprite(0, 0, pControlKnobTextureRegion, pVertexBufferObjectManager);
        attachChild(mControlBase);
        attachChild(mControlKnob);
        placeKnob();
    }

    public Sprite getControlBase() {
        return mControlBase;
    }

    private void placeKnob() {
        final float cx = mControlBase.getX() + mControlBase.getWidth() / 2 * (1 + mValueX);
        final float cy = mControlBase.getY() + mControlBase.getHeight() / 2 * (1 + mValueY);
        mControlKnob.setPosition(cx - mControlKnob.getWidth() / 2, cy - mControlKnob.getHeight() / 2);
    }

    private void setValuesFrom(final float pX, final float pY) {
        final float hw = mControlBase.getWidth() / 2, hh = mControlBase.getHeight() / 2;
        mValueX = hw <= 0 ? 0 : Math.max(-1, Math.min(1, (pX - mControlBase.getSceneX() - hw) / hw));
        mValueY = hh <= 0 ? 0 : Math.max(-1, Math.min(1, (pY - mControlBase.getSceneY() - hh) / hh));
        placeKnob();
    }

    @Override
    public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
        final float x = pSceneTouchEvent.getX(), y = pSceneTouchEvent.getY();
        switch (pSceneTouchEvent.getAction()) {
        case TouchEvent.ACTION_DOWN:
            if (!mGrabbed && isVisible() && mControlBase.isVisible() && mControlBase.contains(x, y)) {
                mGrabbed = true;
                mSecondsSinceUpdate = 0;
                setValuesFrom(x, y);
                return true;
            }
            break;
        case TouchEvent.ACTION_MOVE:
            if (mGrabbed) {
                setValuesFrom(x, y);
                return true;
            }
            break;
        case TouchEvent.ACTION_UP:
        case TouchEvent.ACTION_CANCEL:
        case TouchEvent.ACTION_OUTSIDE:
            if (mGrabbed) {
                mGrabbed = false;
                mValueX = mValueY = 0;
                placeKnob();
                mOnScreenControlListener.onControlChange(this, 0, 0);
                return true;
            }
            break;
        default:
            break;
        }
        return super.onSceneTouchEvent(pSceneTouchEvent);
    }

    @Override
    protected void onManagedUpdate(final float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
        if (mGrabbed) {
            mSecondsSinceUpdate += pSecondsElapsed;
            while (mGrabbed && mSecondsSinceUpdate >= mTimeBetweenUpdates) {
                mSecondsSinceUpdate = mTimeBetweenUpdates > 0 ? mSecondsSinceUpdate - mTimeBetweenUpdates : 0;
                mOnScreenControlListener.onControlChange(this, mValueX, mValueY);
            }
        }
    }

    /** Told the stick's values. */
    public interface IOnScreenControlListener {
        void onControlChange(BaseOnScreenControl pBaseOnScreenControl, float pValueX, float pValueY);
    }
}
