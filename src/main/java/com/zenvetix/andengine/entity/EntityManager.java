package com.zenvetix.andengine.entity;

import com.zenvetix.andengine.WSWAndEngineActivity;
import com.zenvetix.andengine.config.entity.ButtonConfig;
import com.zenvetix.andengine.config.entity.EntityConfig;
import com.zenvetix.andengine.resource.ResourceManager;
import com.zenvetix.andengine.scene.SceneBase;

import java.util.HashMap;
import java.util.Map;

import org.andengine.engine.camera.hud.HUD;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.text.Text;
import org.andengine.opengl.font.IFont;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a scene's entities (from its layout file or on demand) and finds them by id.
 */
public class EntityManager {

	private final SceneBase mSceneBase;
	private final Scene mScene;
	private final Map<String, BaseEntity> mEntities = new HashMap<String, BaseEntity>();

	/**
	 * @param pSceneBase the scene that gets the button events, or null (a loading scene)
	 * @param pScene the engine scene the entities go to
	 */
	public EntityManager(SceneBase pSceneBase, Scene pScene) {
		mSceneBase = pSceneBase;
		mScene = pScene;
	}

	/**
	 * @param pId
	 * @return the entity with that id, or null
	 */
	public BaseEntity getEntity(String pId) {
		return mEntities.get(pId);
	}

	/**
	 * Builds an entity as a layout entry does, attaches it to the scene and keeps it by id;
	 * buttons are registered as touch areas of the scene.
	 * @param pType Image, Button, PushButton, or BaseEntity for the config's "Text"/"Layer"
	 * @param pConfig
	 * @return the entity
	 */
	public <T extends BaseEntity> T create(Class<T> pType, EntityConfig pConfig) {
		return pType.cast(create(pType, pConfig, mScene, mScene));
	}

	/**
	 * Reads assets/scene/pSceneName.json (if any): loads its textures and fonts and builds its
	 * "entities" on the scene and its "hud" entries on a new HUD.
	 * @param pSceneName
	 * @param pNeedHud whether to make a HUD even when the layout has none
	 * @return the HUD, or null
	 */
	public HUD loadLayout(String pSceneName, boolean pNeedHud) {
		final ResourceManager resources = WSWAndEngineActivity.getResourceManager();
		final JSONObject layout = resources.loadScene(pSceneName);
		HUD hud = pNeedHud ? new HUD() : null;
		if (layout == null) {
			return hud;
		}
		try {
			createAll(layout.optJSONArray("entities"), mScene, mScene);
			final JSONArray hudEntities = layout.optJSONArray("hud");
			if (hudEntities != null) {
				if (hud == null) {
					hud = new HUD();
				}
				createAll(hudEntities, hud, hud);
			}
		} catch (JSONException e) {
			throw new IllegalStateException("bad layout of " + pSceneName + ": " + e.getMessage(), e);
		}
		return hud;
	}

	/**
	 * Releases every pressed button (the finger went up elsewhere).
	 */
	public void releaseButtons() {
		for (BaseEntity entity : mEntities.values()) {
			if (entity instanceof Button && ((Button) entity).isPressed()) {
				((Button) entity).setPressed(false);
			}
		}
	}

	/**
	 * Forgets every entity.
	 */
	public void clear() {
		mEntities.clear();
	}

	/**
	 * Sends a button's event to the scene's onEvent.
	 */
	void sendEvent(String pEvent) {
		if (mSceneBase != null && pEvent != null) {
			mSceneBase.onEvent(pEvent);
		}
	}

	private void createAll(JSONArray pEntities, IEntity pParent, Scene pTouchScene) throws JSONException {
		for (int i = 0; pEntities != null && i < pEntities.length(); i++) {
			final EntityConfig config = EntityConfig.fromJson(pEntities.getJSONObject(i));
			create(typeOf(config), config, pParent, pTouchScene);
		}
	}

	private static Class<? extends BaseEntity> typeOf(EntityConfig pConfig) {
		final String type = pConfig.getType();
		if ("Image".equals(type)) {
			return Image.class;
		} else if ("Button".equals(type)) {
			return Button.class;
		} else if ("PushButton".equals(type)) {
			return PushButton.class;
		} else if ("Text".equals(type) || "Layer".equals(type)) {
			return BaseEntity.class;
		}
		throw new IllegalArgumentException("unknown entity type " + type + " (id " + pConfig.getId() + ")");
	}

	private BaseEntity create(Class<?> pType, EntityConfig pConfig, IEntity pParent, Scene pTouchScene) {
		final BaseEntity entity;
		if (pType == Button.class || pType == PushButton.class) {
			final ButtonConfig config = (ButtonConfig) pConfig;
			entity = pType == Button.class ? new Button(this, config, getTexture(config)) : new PushButton(this, config, getTexture(config));
			pTouchScene.registerTouchArea((Scene.ITouchArea) entity.getEntity());
		} else if (pType == Image.class) {
			entity = new Image(pConfig, getTexture(pConfig));
		} else if ("Text".equals(pConfig.getType())) {
			final IFont font = WSWAndEngineActivity.getResourceManager().getFont(mSceneBase, pConfig.getFont());
			if (font == null) {
				throw new IllegalArgumentException("unknown font " + pConfig.getFont() + " (id " + pConfig.getId() + ")");
			}
			final String text = pConfig.getText();
			final int maxChars = pConfig.getMaxChars() > 0 ? pConfig.getMaxChars() : Math.max(text.length() + 1, 32);
			entity = new BaseEntity(pConfig.getId(), new Text(pConfig.getX(), pConfig.getY(), font, text, maxChars,
					WSWAndEngineActivity.getInstance().getVertexBufferObjectManager()));
		} else {
			final Entity layer = new Entity(pConfig.getX(), pConfig.getY());
			entity = new BaseEntity(pConfig.getId(), layer);
			for (EntityConfig child : pConfig.getChildren()) {
				create(typeOf(child), child, layer, pTouchScene);
			}
		}
		entity.getEntity().setVisible(pConfig.isVisible());
		if (pConfig.getId() != null) {
			mEntities.put(pConfig.getId(), entity);
		}
		pParent.attachChild(entity.getEntity());
		return entity;
	}

	private ITextureRegion getTexture(EntityConfig pConfig) {
		final ITextureRegion region = WSWAndEngineActivity.getResourceManager().getTextureRegion(mSceneBase, pConfig.getTextureRegion());
		if (region == null) {
			throw new IllegalArgumentException("unknown texture " + pConfig.getTextureRegion() + " (id " + pConfig.getId() + ")");
		}
		return region;
	}
}
