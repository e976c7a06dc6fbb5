package com.zenvetix.andengine.config.entity;

/**
 * A Button or PushButton of a scene layout, with the events it sends to its scene.
 */
public class ButtonConfig extends EntityConfig {

	private String mOnButtonUp;
	private String mOnClick;
	private boolean mEnableSound;

	/** @return the event a Button sends when released */
	public String getOnButtonUp() {
		return mOnButtonUp;
	}

	public void setOnButtonUp(String pOnButtonUp) {
		mOnButtonUp = pOnButtonUp;
	}

	/** @return the event a PushButton sends when tapped */
	public String getOnClick() {
		return mOnClick;
	}

	public void setOnClick(String pOnClick) {
		mOnClick = pOnClick;
	}

	public void setEnableSound(boolean pEnableSound) {
		mEnableSound = pEnableSound;
	}
}
