/*
 * Builds AndEngine scene objects (sprites, animated sprites, buttons and text) from named texture
 * regions and fonts looked up through the activity's resource manager, and offers helpers that
 * play an animated sprite's tiles backwards and size four sprites into a frame around a rectangle.
 * Sprites, animated sprites and text are built directly with the activity's vertex buffer object
 * manager. Buttons are built by filling a ButtonConfig and handing it to the scene's entity
 * manager. The methods are static and share no state.
 */
package com.zenvetix.util;

import com.zenvetix.andengine.WSWAndEngineActivity;
import com.zenvetix.andengine.config.entity.ButtonConfig;
import com.zenvetix.andengine.entity.Button;
import com.zenvetix.andengine.scene.SceneBase;

import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.AnimatedSprite.IAnimationListener;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;

public class WSWEntity {

	public static Sprite createSprite(SceneBase mSceneBase, float pX, float pY, String pTextureRegionName) {
		return new Sprite(pX, pY, WSWAndEngineActivity.getResourceManager().getTextureRegion(mSceneBase, pTextureRegionName), WSWAndEngineActivity.getInstance().getVertexBufferObjectManager());
	}
	
	public static Sprite createSprite(SceneBase mSceneBase, float pX, float pY, int width, int height, String pTextureRegionName) {
		return new Sprite(pX, pY, width, height, WSWAndEngineActivity.getResourceManager().getTextureRegion(mSceneBase, pTextureRegionName), WSWAndEngineActivity.getInstance().getVertexBufferObjectManager());
	}
	
	public static Sprite createSprite(SceneBase mSceneBase, float pX, float pY, String pTextureRegionName, boolean isVisiable) {
		Sprite mSprite = new Sprite(pX, pY, WSWAndEngineActivity.getResourceManager().getTextureRegion(mSceneBase, pTextureRegionName), WSWAndEngineActivity.getInstance().getVertexBufferObjectManager());
		mSprite.setVisible(isVisiable);
		return mSprite;
	}
	
	/**
	 * Returns null instead of throwing when the tiled texture region lookup or the sprite
	 * constructor throws, so callers must check for null.
	 */
	public static AnimatedSprite createAnimatedSprite(SceneBase mSceneBase, float pX, float pY, String pTextureRegionName) {
		AnimatedSprite sprite = null;
		try {
			sprite = new AnimatedSprite(pX, pY, WSWAndEngineActivity.getResourceManager().getTiledTextureRegion(mSceneBase, pTextureRegionName), WSWAndEngineActivity.getInstance().getVertexBufferObjectManager());
		} catch (Exception exp) {
			exp.getMessage();
		}
		
		return sprite;
	}
	
	/**
	 * The button id and its button-up handler name are both set to buttonUpName, so one string
	 * identifies the button and the action it fires.
	 */
	public static Button createButton(SceneBase mSceneBase, float pX, float pY, String pTextureRegionName, String buttonUpName) {
		ButtonConfig mModeBtn = new ButtonConfig(); 
		mModeBtn.setX(pX);
		mModeBtn.setY(pY);
		mModeBtn.setId(buttonUpName);
		mModeBtn.setTextureRegion(pTextureRegionName);
		mModeBtn.setOnButtonUp(buttonUpName);
		return mSceneBase.getEntityManager().create(Button.class, mModeBtn);
	}
	
	/**
	 * Same as the five-argument version, but also sets whether the button plays its sound.
	 */
	public static Button createButton(SceneBase mSceneBase, float pX, float pY, String pTextureRegionName, String buttonUpName, boolean isPlaySounde) {
		ButtonConfig mModeBtn = new ButtonConfig(); 
		mModeBtn.setX(pX);
		mModeBtn.setY(pY);
		mModeBtn.setId(buttonUpName);
		mModeBtn.setTextureRegion(pTextureRegionName);
		mModeBtn.setOnButtonUp(buttonUpName);
		mModeBtn.setEnableSound(isPlaySounde);
		return mSceneBase.getEntityManager().create(Button.class, mModeBtn);
	}
	
	/**
	 * The scene argument is not passed on: the font is looked up with a null scene.
	 */
	public static Text createText(SceneBase mSceneBase, float pX, float pY, String fontID, String txtContent, int pCharactersMaximum) {
		return new Text(pX, pY, WSWAndEngineActivity.getResourceManager().getFont(null, fontID), txtContent, pCharactersMaximum, WSWAndEngineActivity.getInstance().getVertexBufferObjectManager());
	}
	
	/**
	 * Capacity is the content length plus one, e.g. "Score" gives 6, so later setText calls with
	 * longer strings exceed the buffer sized here.
	 */
	public static Text createText(SceneBase mSceneBase, float pX, float pY, String fontID, String txtContent) {
		return new Text(pX, pY, WSWAndEngineActivity.getResourceManager().getFont(null, fontID), txtContent, txtContent.length()+1, WSWAndEngineActivity.getInstance().getVertexBufferObjectManager());
	}
	
	/**
	 * Plays every tile once (no loop) at 100 ms per frame, but the listener rewrites each new
	 * frame index n to tileCount - 1 - n. For example, with 5 tiles, frames 0..4 show tiles 4..0.
	 */
	public static void animateReverse(AnimatedSprite mAnimatedSprite) {
		IAnimationListener mIAnimationListener = new IAnimationListener() {
			
			@Override
			public void onAnimationStarted(AnimatedSprite pAnimatedSprite,
					int pInitialLoopCount) {
				
			}
			
			@Override
			public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite,
					int pRemainingLoopCount, int pInitialLoopCount) {
				
			}
			
			@Override
			public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite,
					int pOldFrameIndex, int pNewFrameIndex) {
				pAnimatedSprite.setCurrentTileIndex(pAnimatedSprite.getTileCount() - 1 - pNewFrameIndex);			
				
			}
			
			@Override
			public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
				
			}
		};

		mAnimatedSprite.animate(100, false, mIAnimationListener);
	}
	
	/**
	 * Same reversed playback as the one-argument version, with the per-frame duration given in
	 * milliseconds.
	 */
	public static void animateReverse(AnimatedSprite mAnimatedSprite, long time) {
		IAnimationListener mIAnimationListener = new IAnimationListener() {
			
			@Override
			public void onAnimationStarted(AnimatedSprite pAnimatedSprite,
					int pInitialLoopCount) {
				
			}
			
			@Override
			public void onAnimationLoopFinished(AnimatedSprite pAnimatedSprite,
					int pRemainingLoopCount, int pInitialLoopCount) {
				
			}
			
			@Override
			public void onAnimationFrameChanged(AnimatedSprite pAnimatedSprite,
					int pOldFrameIndex, int pNewFrameIndex) {
				pAnimatedSprite.setCurrentTileIndex(pAnimatedSprite.getTileCount() - 1 - pNewFrameIndex);			
				
			}
			
			@Override
			public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
				
			}
		};

		mAnimatedSprite.animate(time, false, mIAnimationListener);
	}
	
	/**
	 * Covers an 800 by 480 area with four sprites (left, right, top, bottom) so that only the
	 * rectangle x, y, w, h stays uncovered. For example, with x=100, y=50, w=200 and h=100: left
	 * is 100x480 at (0,0), right is 500x480 at (300,0), top is 200x50 at (100,0) and bottom is
	 * 200x330 at (100,150). With fewer than four sprites nothing changes, and sprites after the
	 * fourth are ignored.
	 */
	public static void showEmptyArea(float x, float y, float w, float h, Sprite... sprites) {
		if (sprites.length >= 4) {
			Sprite bgLeft = sprites[0];
			Sprite bgRight = sprites[1];
			Sprite bgTop = sprites[2];
			Sprite bgBottom = sprites[3];
			bgLeft.setWidth(x); bgLeft.setHeight(480); bgLeft.setPosition(0, 0);
			bgRight.setWidth(800 - x - w); bgRight.setHeight(480); bgRight.setPosition(x + w, 0);
			bgTop.setWidth(w); bgTop.setHeight(y); bgTop.setPosition(x, 0);
			bgBottom.setWidth(w); bgBottom.setHeight(480 - y - h);	bgBottom.setPosition(x, y + h);
		}
	}
}
