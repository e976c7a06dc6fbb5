package com.zenvetix.andengine;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.zenvetix.andengine.resource.ResourceManager;
import com.zenvetix.andengine.scene.LoadingSceneBase;
import com.zenvetix.andengine.scene.SceneBase;
import com.zenvetix.andengine.time.TimeManager;

import java.lang.reflect.InvocationTargetException;

import org.andengine.engine.Engine;
import org.andengine.engine.camera.Camera;
import org.andengine.engine.camera.hud.HUD;
import org.andengine.entity.scene.Scene;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * The game's base activity: runs the engine and its scenes. Subclasses name the first scene
 * and, optionally, the loading scene shown between scenes.
 */
public class WSWAndEngineActivity extends Activity {

	private static WSWAndEngineActivity sInstance = null;
	private static ResourceManager sResourceManager = null;

	private Camera mCamera;
	private Engine mEngine;
	private SceneBase mCurrentScene = null;
	/** The scene class being transited to, until it is shown. */
	private Class<? extends SceneBase> mNextScene = null;

	public static WSWAndEngineActivity getInstance() {
		return sInstance;
	}

	public static ResourceManager getResourceManager() {
		return sResourceManager;
	}

	/**
	 * @return the camera of the engine, 800x480 by default
	 */
	protected Camera onCreateCamera() {
		return new Camera(0, 0, 800, 480);
	}

	/**
	 * @return the scene the game starts with
	 */
	protected Class<? extends SceneBase> getFirstScene() {
		return null;
	}

	/**
	 * @return the scene shown while the next scene is built, or null for none
	 */
	protected Class<? extends LoadingSceneBase> getLoadingScene() {
		return null;
	}

	@Override
	protected void onCreate(Bundle pSavedInstanceState) {
		super.onCreate(pSavedInstanceState);
		sInstance = this;
		TimeManager.destroyAll();
		mCamera = onCreateCamera();
		mEngine = new Engine(mCamera);
		sResourceManager = new ResourceManager(this);
		setContentView(new View(this) {
			@Override
			public boolean onTouchEvent(MotionEvent pEvent) {
				final float width = getWidth() > 0 ? getWidth() : mCamera.getWidth();
				final float height = getHeight() > 0 ? getHeight() : mCamera.getHeight();
				mEngine.onTouchEvent(pEvent, width, height);
				return true;
			}
		});
		transitScene(getFirstScene());
	}

	@Override
	protected void onResume() {
		super.onResume();
		mEngine.start();
	}

	@Override
	protected void onPause() {
		if (mCurrentScene != null && mNextScene == null) {
			mCurrentScene.onEnginePaused();
		}
		mEngine.stop();
		super.onPause();
	}

	@Override
	public void onBackPressed() {
		if (mNextScene != null) {
			return;
		}
		if (mCurrentScene == null || !mCurrentScene.onPressBack()) {
			super.onBackPressed();
		}
	}

	public Camera getCamera() {
		return mCamera;
	}

	/**
	 * @return the scene shown (during a transit, the one being left)
	 */
	public SceneBase getCurrentScene() {
		return mCurrentScene;
	}

	/**
	 * Runs pRunnable on the engine's update thread, before its next frame.
	 */
	public void runOnUpdateThread(Runnable pRunnable) {
		mEngine.runOnUpdateThread(pRunnable);
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return mEngine.getVertexBufferObjectManager();
	}

	/**
	 * Stops the current scene and shows the loading scene (if any); on the next frame builds
	 * the new scene, shows it and starts it, and unloads the old one. A second call before
	 * that frame only changes the target.
	 * @param pSceneClass
	 */
	public void transitScene(Class<? extends SceneBase> pSceneClass) {
		if (pSceneClass == null) {
			return;
		}
		final boolean pending = mNextScene != null;
		mNextScene = pSceneClass;
		if (pending) {
			return;
		}
		if (mCurrentScene != null) {
			mCurrentScene.onStop();
		}
		final Class<? extends LoadingSceneBase> loadingClass = getLoadingScene();
		if (loadingClass != null) {
			final LoadingSceneBase loading = newInstance(loadingClass);
			loading.onStart();
			show(loading.getScene(), null);
		}
		mEngine.runOnUpdateThread(new Runnable() {
			@Override
			public void run() {
				final SceneBase old = mCurrentScene;
				if (old != null) {
					SceneBase.unload(old);
				}
				final SceneBase scene = newInstance(mNextScene);
				mCurrentScene = scene;
				mNextScene = null;
				show(scene.getScene(), scene.getHud());
				scene.onStart();
			}
		});
	}

	private void show(Scene pScene, HUD pHud) {
		pScene.registerUpdateHandler(TimeManager.getUpdateHandler());
		mCamera.setHUD(pHud);
		mEngine.setScene(pScene);
	}

	private static <T> T newInstance(Class<T> pClass) {
		try {
			return pClass.getConstructor().newInstance();
		} catch (InvocationTargetException e) {
			final Throwable cause = e.getCause();
			if (cause instanceof RuntimeException) {
				throw (RuntimeException) cause;
			} else if (cause instanceof Error) {
				throw (Error) cause;
			}
			throw new IllegalStateException("cannot create " + pClass.getName(), cause);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("cannot create " + pClass.getName(), e);
		}
	}
}
