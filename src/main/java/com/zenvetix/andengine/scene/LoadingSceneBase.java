package com.zenvetix.andengine.scene;

import com.zenvetix.andengine.entity.EntityManager;

import org.andengine.entity.scene.Scene;

/**
 * The screen shown while the next scene is being built. On start it builds its entities from
 * its layout file (assets/scene/SimpleClassName.json) if there is one; else it shows nothing.
 */
public class LoadingSceneBase {

	protected final Scene mScene = new Scene();
	protected final EntityManager mEntityManager = new EntityManager(null, mScene);
	private boolean mLoaded = false;

	public void onStart() {
		if (!mLoaded) {
			mLoaded = true;
			mEntityManager.loadLayout(getClass().getSimpleName(), false);
		}
	}

	public Scene getScene() {
		return mScene;
	}

	public EntityManager getEntityManager() {
		return mEntityManager;
	}
}
