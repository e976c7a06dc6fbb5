package com.zenvetix.andengine.entity;

import com.zenvetix.andengine.WSWAndEngineActivity;
import com.zenvetix.andengine.config.entity.EntityConfig;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/**
 * An entity of a scene, known by its id to the scene's EntityManager; wraps an engine entity.
 */
public class BaseEntity {

	protected final String mId;
	protected Entity mEntity;
	private boolean mDisabled = false;

	public BaseEntity(String pId, Entity pEntity) {
		mId = pId;
		mEntity = pEntity;
	}

	public String getId() {
		return mId;
	}

	public Entity getEntity() {
		return mEntity;
	}

	public boolean isDisabled() {
		return mDisabled;
	}

	/**
	 * A disabled entity ignores touches.
	 * @param pDisable
	 */
	public void setDisable(boolean pDisable) {
		setDisable(pDisable, false);
	}

	/**
	 * A disabled entity ignores touches; with pGray it is tinted grey, else it is white.
	 * @param pDisable
	 * @param pGray
	 */
	public void setDisable(boolean pDisable, boolean pGray) {
		mDisabled = pDisable;
		if (pDisable && pGray) {
			mEntity.setColor(0.5f, 0.5f, 0.5f);
		} else {
			mEntity.setColor(1, 1, 1);
		}
	}

	/**
	 * A touch inside this entity's sprite (for entities registered as touch areas).
	 * @param pTouchEvent
	 * @return whether it was handled
	 */
	protected boolean onAreaTouched(TouchEvent pTouchEvent) {
		return false;
	}

	/**
	 * Builds the sprite of a config: an AnimatedSprite showing the config's tile for a tiled
	 * region, else a Sprite. Its touches go to {@link #onAreaTouched(TouchEvent)}.
	 */
	protected Sprite createSprite(EntityConfig pConfig, ITextureRegion pRegion) {
		final VertexBufferObjectManager vbom = WSWAndEngineActivity.getInstance().getVertexBufferObjectManager();
		final Sprite sprite;
		if (pRegion instanceof ITiledTextureRegion) {
			final AnimatedSprite animated = new AnimatedSprite(pConfig.getX(), pConfig.getY(), (ITiledTextureRegion) pRegion, vbom) {
				@Override
				public boolean onAreaTouched(TouchEvent pEvent, float pLocalX, float pLocalY) {
					return BaseEntity.this.onAreaTouched(pEvent);
				}
			};
			animated.setCurrentTileIndex(Math.min(pConfig.getTile(), animated.getTileCount() - 1));
			sprite = animated;
		} else {
			sprite = new Sprite(pConfig.getX(), pConfig.getY(), pRegion, vbom) {
				@Override
				public boolean onAreaTouched(TouchEvent pEvent, float pLocalX, float pLocalY) {
					return BaseEntity.this.onAreaTouched(pEvent);
				}
			};
		}
		if (pConfig.getWidth() > 0) {
			sprite.setWidth(pConfig.getWidth());
		}
		if (pConfig.getHeight() > 0) {
			sprite.setHeight(pConfig.getHeight());
		}
		return sprite;
	}
}
