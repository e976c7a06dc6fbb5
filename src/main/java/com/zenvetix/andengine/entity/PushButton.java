package com.zenvetix.andengine.entity;

import com.zenvetix.andengine.config.entity.ButtonConfig;

import org.andengine.opengl.texture.region.ITextureRegion;

/**
 * A toggle: a tap flips it between released (tile 0) and pushed (tile 1) and sends its onClick
 * event.
 */
public class PushButton extends Button {

	private boolean mPushed = false;

	PushButton(EntityManager pEntityManager, ButtonConfig pConfig, ITextureRegion pRegion) {
		super(pEntityManager, pConfig, pRegion, pConfig.getOnClick());
	}

	public void setPushed(boolean pPushed) {
		mPushed = pPushed;
		showTile(pPushed ? 1 : 0);
	}

	@Override
	protected void setPressed(boolean pPressed) {
		// keeps the pushed look while the finger is down
		mPressed = pPressed;
	}

	@Override
	protected void onClicked() {
		setPushed(!mPushed);
		super.onClicked();
	}
}
