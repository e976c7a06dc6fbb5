/*
 * Wraps a layout entry's texture in a sprite built by createSprite, returns it typed as a Sprite,
 * and shows or hides it.
 */
package com.zenvetix.andengine.entity;

import com.zenvetix.andengine.config.entity.EntityConfig;

import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.ITextureRegion;

/**
 * A picture: a Sprite, or an AnimatedSprite for a tiled texture.
 */
public class Image extends BaseEntity {

	Image(EntityConfig pConfig, ITextureRegion pRegion) {
		super(pConfig.getId(), null);
		// createSprite is an instance method, so the sprite is set here, after the super call
		// stored a null entity.
		mEntity = createSprite(pConfig, pRegion);
	}

	@Override
	public Sprite getEntity() {
		// The cast holds while mEntity stays the sprite set by the constructor.
		return (Sprite) mEntity;
	}

	public void hide() {
		mEntity.setVisible(false);
	}

	public void show() {
		mEntity.setVisible(true);
	}
}
