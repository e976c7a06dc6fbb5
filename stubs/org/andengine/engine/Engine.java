// Part of the plain stand-in for the AndEngine engine (no GL, nothing drawn).
package org.andengine.engine;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.util.ArrayList;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * Runs the frames on the main Looper, 60 per second of the looper's clock (frame n is posted
 * for start + n*1000/60 ms, so frames are 16 or 17 ms apart), each with 1/60 s elapsed:
 * queued update-thread runnables, the scene, the camera, the camera's HUD.
 */
public class Engine {
    public static final float SECONDS_PER_FRAME = 1 / 60f;
    private static final long MAX_LAG_MS = 250;

    private final Camera mCamera;
    private final VertexBufferObjectManager mVertexBufferObjectManager = new VertexBufferObjectManager();
    private final ArrayList<Runnable> mUpdateThreadRunnables = new ArrayList<Runnable>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mFrame = new Runnable() {
        @Override
        public void run() {
            onFrame();
        }
    };
    private Scene mScene;
    private boolean mRunning;
    private long mStartTime, mFrameCount;

    public Engine(final Camera pCamera) {
        mCamera = pCamera;
    }

    public Camera getCamera() {
        return mCamera;
    }

    public VertexBufferObjectManager getVertexBufferObjectManager() {
        return mVertexBufferObjectManager;
    }

    public Scene getScene() {
        return mScene;
    }

    /** Shows the scene; it learns the camera. */
    public void setScene(final Scene pScene) {
        mScene = pScene;
        if (pScene != null) {
            pScene.setCamera(mCamera);
        }
    }

    public synchronized boolean isRunning() {
        return mRunning;
    }

    public synchronized void start() {
        if (!mRunning) {
            mRunning = true;
            mStartTime = SystemClock.uptimeMillis();
            mFrameCount = 0;
            postNextFrame();
        }
    }

    public synchronized void stop() {
        mRunning = false;
        mHandler.removeCallbacks(mFrame);
    }

    private void postNextFrame() {
        long at = mStartTime + (++mFrameCount * 1000L) / 60;
        final long now = SystemClock.uptimeMillis();
        if (at < now - MAX_LAG_MS) {
            mStartTime = now;
            mFrameCount = 1;
            at = now + 16;
        }
        mHandler.postAtTime(mFrame, at);
    }

    private void onFrame() {
        synchronized (this) {
            if (!mRunning) {
                return;
            }
        }
        try {
            onUpdate(SECONDS_PER_FRAME);
        } finally {
            synchronized (this) {
                if (mRunning) {
                    postNextFrame();
                }
            }
        }
    }

    /** Queues a task for the start of the next frame; callable from any thread. */
    public void runOnUpdateThread(final Runnable pRunnable) {
        synchronized (mUpdateThreadRunnables) {
            mUpdateThreadRunnables.add(pRunnable);
        }
    }

    /** One frame: the tasks queued before it, the scene, the camera and its HUD. */
    protected void onUpdate(final float pSecondsElapsed) {
        final ArrayList<Runnable> runnables;
        synchronized (mUpdateThreadRunnables) {
            runnables = new ArrayList<Runnable>(mUpdateThreadRunnables);
            mUpdateThreadRunnables.clear();
        }
        for (final Runnable runnable : runnables) {
            runnable.run();
        }
        final Scene scene = mScene;
        if (scene != null) {
            scene.onUpdate(pSecondsElapsed);
        }
        if (mCamera != null) {
            mCamera.onUpdate(pSecondsElapsed);
            final HUD hud = mCamera.getHUD();
            if (hud != null) {
                hud.onUpdate(pSecondsElapsed);
            }
        }
    }

    /**
     * Turns a touch on a surface of the given size into camera coordinates; the HUD gets it
     * first (camera-relative), then the scene (scene coordinates). Runs synchronously.
     */
    public boolean onTouchEvent(final MotionEvent pEvent, final float pSurfaceWidth, final float pSurfaceHeight) {
        if (mCamera == null) {
            return false;
        }
        final float cx = pSurfaceWidth > 0 ? pEvent.getX() * mCamera.getWidth() / pSurfaceWidth : pEvent.getX();
        final float cy = pSurfaceHeight > 0 ? pEvent.getY() * mCamera.getHeight() / pSurfaceHeight : pEvent.getY();
        final int action = pEvent.getActionMasked();
        final HUD hud = mCamera.getHUD();
        if (hud != null && hud.onSceneTouchEvent(new TouchEvent(cx, cy, action))) {
            return true;
        }
        final Scene scene = mScene;
        return scene != null && scene.onSceneTouchEvent(new TouchEvent(mCamera.getXMin() + cx, mCamera.getYMin() + cy, action));
    }
}
