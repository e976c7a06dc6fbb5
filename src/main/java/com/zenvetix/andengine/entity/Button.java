package com.zenvetix.andengine.entity;

import com.zenvetix.andengine.config.entity.ButtonConfig;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.region.ITextureRegion;

/**
 * A button: pressing and releasing it sends its event to the scene's onEvent. With a tiled
 * texture, tile 0 is the released look and tile 1 the pressed look.
 */
public class Button extends BaseEntity {

	private final EntityManager mEntityManager;
	private final String mEvent;
	protected boolean mPressed = false;

	Button(EntityManager pEntityManager, ButtonConfig pConfig, ITextureRegion pRegion) {
		this(pEntityManager, pConfig, pRegion, pConfig.getOnButtonUp());
	}

	Button(EntityManager pEntityManager, ButtonConfig pConfig, ITextureRegion pRegion, String pEvent) {
		super(pConfig.getId(), null);
		mEntityManager = pEntityManager;
		mEvent = pEvent;
		mEntity = createSprite(pConfig, pRegion);
	}

	public boolean isPressed() {
		return mPressed;
	}

	@Override
	protected boolean onAreaTouched(TouchEvent pTouchEvent) {
		if (isDisabled()) {
			return false;
		}
		if (pTouchEvent.isActionDown()) {
			setPressed(true);
			return true;
		}
		if (pTouchEvent.isActionUp()) {
			if (!mPressed) {
				return false;
			}
			setPressed(false);
			onClicked();
			return true;
		}
		if (pTouchEvent.isActionCancel()) {
			setPressed(false);
		}
		return mPressed;
	}

	/**
	 * Pressed or released look.
	 * @param pPressed
	 */
	protected void setPressed(boolean pPressed) {
		mPressed = pPressed;
		showTile(pPressed ? 1 : 0);
	}

	/**
	 * Pressed and released inside: sends the event.
	 */
	protected void onClicked() {
		mEntityManager.sendEvent(mEvent);
	}

	/**
	 * Shows a tile of a tiled texture (if it has that many).
	 */
	protected void showTile(int pTile) {
		if (mEntity instanceof AnimatedSprite) {
			final AnimatedSprite sprite = (AnimatedSprite) mEntity;
			if (pTile < sprite.getTileCount()) {
				sprite.setCurrentTileIndex(pTile);
			}
		}
	}
}
