// Part of the plain stand-in for the AndEngine engine (no GL, nothing drawn).
package org.andengine.entity.scene;

import java.util.ArrayList;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.input.touch.TouchEvent;

/**
 * The root of an entity tree. Touches go to the child scene first, then to the touch areas
 * (last registered first), then to the scene touch listener. A child scene is updated after
 * this scene's own tree.
 */
public class Scene extends Entity {
    private final ArrayList<ITouchArea> mTouchAreas = new ArrayList<ITouchArea>();
    private IOnAreaTouchListener mOnAreaTouchListener;
    private IOnSceneTouchListener mOnSceneTouchListener;
    private Scene mChildScene;
    private Camera mCamera;

    public Scene() {
        super(0, 0);
    }

    /** The camera the engine shows this scene with (set by Engine.setScene). */
    public Camera getCamera() {
        return mCamera;
    }

    public void setCamera(final Camera pCamera) {
        mCamera = pCamera;
    }

    public void registerTouchArea(final ITouchArea pTouchArea) {
        mTouchAreas.add(pTouchArea);
    }

    public boolean unregisterTouchArea(final ITouchArea pTouchArea) {
        return mTouchAreas.remove(pTouchArea);
    }

    public void setOnAreaTouchListener(final IOnAreaTouchListener pOnAreaTouchListener) {
        mOnAreaTouchListener = pOnAreaTouchListener;
    }

    public void setOnSceneTouchListener(final IOnSceneTouchListener pOnSceneTouchListener) {
        mOnSceneTouchListener = pOnSceneTouchListener;
    }

    public void setChildScene(final Scene pChildScene) {
        mChildScene = pChildScene;
    }

    @Override
    protected void onManagedUpdate(final float pSecondsElapsed) {
        super.onManagedUpdate(pSecondsElapsed);
        if (mChildScene != null) {
            mChildScene.onUpdate(pSecondsElapsed);
        }
    }

    /** Dispatches a touch given in this scene's coordinates; true when someone handled it. */
    public boolean onSceneTouchEvent(final TouchEvent pSceneTouchEvent) {
        final Scene child = mChildScene;
        if (child != null) {
            TouchEvent event = pSceneTouchEvent;
            final Camera camera = mCamera != null ? mCamera : child.getCamera();
            if (child instanceof CameraScene && !(this instanceof CameraScene) && camera != null) {
                event = new TouchEvent(event.getX() - camera.getXMin(), event.getY() - camera.getYMin(), event.getAction());
            }
            if (child.onSceneTouchEvent(event)) {
                return true;
            }
        }
        final float x = pSceneTouchEvent.getX(), y = pSceneTouchEvent.getY();
        final ArrayList<ITouchArea> areas = new ArrayList<ITouchArea>(mTouchAreas);
        for (int i = areas.size() - 1; i >= 0; i--) {
            final ITouchArea area = areas.get(i);
            if (!mTouchAreas.contains(area) || !isShown(area) || !area.contains(x, y)) {
                continue;
            }
            final float[] local = area.convertSceneToLocalCoordinates(x, y);
            if (area.onAreaTouched(pSceneTouchEvent, local[0], local[1])) {
                return true;
            }
            final IOnAreaTouchListener listener = mOnAreaTouchListener;
            if (listener != null && listener.onAreaTouched(pSceneTouchEvent, area, local[0], local[1])) {
                return true;
            }
        }
        return mOnSceneTouchListener != null && mOnSceneTouchListener.onSceneTouchEvent(this, pSceneTouchEvent);
    }

    private static boolean isShown(final ITouchArea pArea) {
        if (pArea instanceof IEntity) {
            for (IEntity e = (IEntity) pArea; e != null; e = e.getParent()) {
                if (!e.isVisible()) {
                    return false;
                }
            }
        }
        return true;
    }

    /** Something that can be touched: a point test, coordinate conversion and a reaction. */
    public interface ITouchArea {
        boolean contains(float pX, float pY);
        float[] convertSceneToLocalCoordinates(float pX, float pY);
        boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY);
    }

    /** Offered each touch of a registered area that did not handle it itself. */
    public interface IOnAreaTouchListener {
        boolean onAreaTouched(TouchEvent pSceneTouchEvent, ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY);
    }

    /** Offered the touches nothing else in the scene handled. */
    public interface IOnSceneTouchListener {
        boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent);
    }
}
