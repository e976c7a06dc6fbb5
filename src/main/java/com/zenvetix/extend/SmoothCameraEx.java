package com.zenvetix.extend;

import org.andengine.engine.camera.SmoothCamera;

/**
 * A SmoothCamera that remembers the centre it was made with and can jump back to it.
 */
public class SmoothCameraEx extends SmoothCamera {

	private final float mOriginalCenterX;
	private final float mOriginalCenterY;

	public SmoothCameraEx(float pX, float pY, float pWidth, float pHeight, float pMaxVelocityX,
			float pMaxVelocityY, float pMaxZoomFactorChange) {
		super(pX, pY, pWidth, pHeight, pMaxVelocityX, pMaxVelocityY, pMaxZoomFactorChange);
		mOriginalCenterX = getCenterX();
		mOriginalCenterY = getCenterY();
	}

	public void restoreOriginalCenter() {
		setCenterDirect(mOriginalCenterX, mOriginalCenterY);
	}
}
