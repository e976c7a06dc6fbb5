package com.zenvetix.andengine.scene;

import com.zenvetix.andengine.WSWAndEngineActivity;
import com.zenvetix.andengine.entity.EntityManager;

import org.andengine.engine.camera.hud.HUD;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;

/**
 * A screen of the game. It is built from its layout file (assets/scene/SimpleClassName.json)
 * when created; the activity then shows it and calls onStart, and onStop when leaving it.
 */
public class SceneBase {

	protected Scene mScene;
	protected HUD mHud;
	protected EntityManager mEntityManager;
	/** Set by the first scene of the game. */
	public boolean isFirstScreen = false;
	private final Class<? extends SceneBase> mParentScene;

	public SceneBase() {
		this(false);
	}

	/**
	 * @param pNeedHud whether the scene gets a HUD even when its layout has none
	 */
	public SceneBase(boolean pNeedHud) {
		final SceneBase current = WSWAndEngineActivity.getInstance().getCurrentScene();
		mParentScene = current == null ? null : current.getClass();
		mScene = new Scene();
		mEntityManager = new EntityManager(this, mScene);
		mHud = mEntityManager.loadLayout(getClass().getSimpleName(), pNeedHud);
		mScene.setOnSceneTouchListener(new Scene.IOnSceneTouchListener() {
			@Override
			public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
				releaseButtons(pSceneTouchEvent);
				return SceneBase.this.onSceneTouchEvent(pScene, pSceneTouchEvent);
			}
		});
		if (mHud != null) {
			mHud.setOnSceneTouchListener(new Scene.IOnSceneTouchListener() {
				@Override
				public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
					releaseButtons(pSceneTouchEvent);
					return false;
				}
			});
		}
	}

	/** Called when the scene is shown. */
	public void onStart() {
	}

	/** Called when the game leaves the scene. */
	public void onStop() {
	}

	/**
	 * A button event of the layout (its onButtonUp or onClick name).
	 * @param pEvent
	 */
	public void onEvent(String pEvent) {
	}

	/**
	 * Goes back to the parent scene, if there is one.
	 * @return whether Back was handled; false lets the activity handle it
	 */
	public boolean onPressBack() {
		showParentScene();
		return mParentScene != null;
	}

	/** Called when the activity pauses the engine. */
	public void onEnginePaused() {
	}

	/** Called after onStop, when the next scene replaces this one: forgets its entities. */
	protected void onUnload() {
		mScene.detachChildren();
		mEntityManager.clear();
	}

	/**
	 * A touch that no touch area of the scene handled.
	 * @return whether it was handled
	 */
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		return false;
	}

	/**
	 * Leaves this scene for a new one of the given class.
	 * @param pSceneClass
	 */
	public void transitScene(Class<? extends SceneBase> pSceneClass) {
		WSWAndEngineActivity.getInstance().transitScene(pSceneClass);
	}

	/**
	 * Returns to the scene that was current before this one (if any).
	 */
	public void showParentScene() {
		if (mParentScene != null) {
			transitScene(mParentScene);
		}
	}

	public Scene getScene() {
		return mScene;
	}

	/** @return the scene's HUD, or null */
	public HUD getHud() {
		return mHud;
	}

	public EntityManager getEntityManager() {
		return mEntityManager;
	}

	/**
	 * Lets the activity run onUnload, which is protected for the scenes.
	 */
	public static void unload(SceneBase pScene) {
		pScene.onUnload();
	}

	private void releaseButtons(TouchEvent pTouchEvent) {
		if (pTouchEvent.isActionUp() || pTouchEvent.isActionCancel()) {
			mEntityManager.releaseButtons();
		}
	}
}
