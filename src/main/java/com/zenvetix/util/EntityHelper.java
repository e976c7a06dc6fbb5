package com.zenvetix.util;

import com.zenvetix.andengine.WSWAndEngineActivity;
import com.zenvetix.andengine.entity.BaseEntity;
import com.zenvetix.andengine.entity.EntityManager;
import com.zenvetix.andengine.entity.PushButton;
import com.zenvetix.andengine.resource.ResourceManager;
import com.zenvetix.andengine.scene.SceneBase;
import com.zenvetix.andengine.util.EntityUtil;

import javax.microedition.khronos.opengles.GL10;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.camera.hud.controls.AnalogOnScreenControl;
import org.andengine.entity.Entity;
import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.region.TextureRegion;
import org.andengine.util.color.Color;

/**
 * 提供便捷获取、显示、隐藏、使能、禁用 Entity 的操作
 */
public class EntityHelper extends EntityUtil {

	// ===========================================================
	// Public Methods - Get Util
	// ===========================================================
	
	/**
	 * 获取 TextureRegion
	 * @param mSceneBase
	 * @param textureRegion
	 * @return
	 */
	public static TextureRegion getTextureRegion(SceneBase mSceneBase, String textureRegion) {
		// Returns null when the scene or name is null, or when there is no resource manager.
		TextureRegion mTextureRegion = null;
		if (mSceneBase == null || textureRegion == null) {
			return mTextureRegion;
		}
		
		ResourceManager res = WSWAndEngineActivity.getResourceManager();
		if (res != null) {
			mTextureRegion = res.getTextureRegion(mSceneBase, textureRegion);
		}
		
		return mTextureRegion;
	}
	
	/**
	 * 获取 Entity
	 * @param mSceneBase
	 * @param entity
	 * @return
	 */
	public static Entity getEntity(SceneBase mSceneBase, String entity) {
		Entity mEntity = null;
		if (mSceneBase == null || entity == null) {
			return mEntity;
		}
		
		// Lookup goes through the scene's own entity manager.
		mEntity = getEntity(mSceneBase.getEntityManager(), entity);

		return mEntity;
	}
	
	/**
	 * 获取 Entity
	 * @param manger
	 * @param entity
	 * @return
	 */
	public static Entity getEntity(EntityManager manger, String entity) {
		Entity mEntity = null;
		if (manger == null || entity == null) {
			return mEntity;
		}
		
		BaseEntity baseEntity = manger.getEntity(entity);
		if (baseEntity != null) {
			mEntity = baseEntity.getEntity();
		}

		return mEntity;
	}

	/**
	 * 获取 Entity
	 * @param entity BaseEntity
	 * @return
	 */
	public static Entity getEntity(BaseEntity entity) {
		Entity mEntity = null;
		if (entity == null) {
			return mEntity;
		}

		mEntity = entity.getEntity();

		return mEntity;
	}
	
	// ===========================================================
	// Public Methods - Show Util
	// ===========================================================

	/**
	 * 显示实体
	 * @param pScene
	 * @param entity
	 * @param show
	 * @return
	 */
	public static Entity showEntity(SceneBase pScene, String entity,
			boolean show) {
		Entity mEntity = null;
		if (pScene == null || entity == null) {
			return mEntity;
		}
		
		mEntity = showEntity(pScene.getEntityManager(), entity, show);
		return mEntity;
	}

	/**
	 * 显示实体
	 * @param manger
	 * @param entity
	 * @param show
	 * @return
	 */
	public static Entity showEntity(EntityManager manger, String entity,
			boolean show) {
		Entity mEntity = null;
		if (manger == null || entity == null) {
			return mEntity;
		}
		
		mEntity = showEntity(manger.getEntity(entity), show);
		return mEntity;
	}

	/**
	 * 显示实体
	 * 
	 * @param entity
	 *            BaseEntity
	 * @param show
	 * @return
	 */
	public static Entity showEntity(BaseEntity entity, boolean show) {
		Entity mEntity = null;
		if (entity == null) {
			return mEntity;
		}

		mEntity = showEntity(entity.getEntity(), show);

		return mEntity;
	}

	/**
	 * 显示实体
	 * 
	 * @param entity
	 *            Entity
	 * @param show
	 * @return
	 */
	public static Entity showEntity(Entity entity, boolean show) {
		// A null entity is ignored and returned as null.
		if (entity != null) {
			entity.setVisible(show);
		}

		return entity;
	}

	// ===========================================================
	// Public Methods - Enable/Disable Util
	// ===========================================================
	
	/**
	 * 使能或者禁用实体
	 * @param manger
	 * @param entity
	 * @param enable
	 */
	public static void enableEntity(EntityManager manger, String entity, boolean enable) {
		if (manger == null || entity == null) {
			return;
		}
		
		enableEntity(manger.getEntity(entity), enable);
	}

	/**
	 * 使能或者禁用实体
	 * @param entity
	 * @param enable
	 */
	public static void enableEntity(BaseEntity entity, boolean enable) {
		if (entity != null) {
			// setDisable takes the inverse, so enable true means not disabled.
			entity.setDisable(!enable);
		}
	}

	/**
	 * 使能或者禁用实体，可设置为禁用时变为灰色
	 * @param manger
	 * @param entity
	 * @param enable
	 */
	public static void enableEntity(EntityManager manger, String entity, boolean enable, boolean gray) {
		if (manger == null || entity == null) {
			return;
		}

		enableEntity(manger.getEntity(entity), enable, gray);
	}
	
	/**
	 * 使能或者禁用实体，可设置为禁用时变为灰色
	 * @param entity
	 * @param enable
	 */
	public static void enableEntity(BaseEntity entity, boolean enable, boolean gray) {
		if (entity != null) {
			// gray is passed through unchanged. Its effect depends on the BaseEntity
			// implementation.
			entity.setDisable(!enable, gray);
		}
	}
	
	// ===========================================================
	// Public Methods - Push Button Util
	// ===========================================================
	
	/**
	 * 按下或者松开按钮
	 * @param manger
	 * @param entity
	 * @param pushed
	 */
	public static void pushButton(EntityManager manger, String entity, boolean pushed) {
		if (manger == null || entity == null) {
			return;
		}
		
		BaseEntity mEntity = manger.getEntity(entity);
		// Precondition: the name must refer to a PushButton, because any other entity type makes
		// this cast throw ClassCastException. A name that is not found passes null and does
		// nothing.
		pushButton((PushButton)mEntity, pushed);
	}

	/**
	 * PushButton 的按下或者松开
	 * @param entity
	 * @param pushed
	 */
	public static void pushButton(PushButton entity, boolean pushed) {
		if (entity != null) {
			entity.setPushed(pushed);
		}
	}
	
	// ===========================================================
	// Public Methods - Text Util
	// ===========================================================

	/**
	 * 设置 Text，从 EntityManager 中获取
	 * @param manger
	 * @param entity
	 * @param text
	 */
	public static Text setText(EntityManager manger, String entity, String text) {
		Text mText = null;
		if (manger == null || entity == null) {
			return mText;
		}
		
		mText = setText(manger.getEntity(entity), text);

		return mText;
	}
	
	/**
	 * 设置 Text
	 * @param entity
	 * @param text
	 */
	public static Text setText(BaseEntity entity, String text) {
		Text mText = null;
		if (entity == null) {
			return mText;
		}
		
		mText = setText(entity.getEntity(), text);

		return mText;
	}
	
	/**
	 * 设置 Text
	 * 
	 * @param entity
	 * @param text
	 */
	public static Text setText(Entity entity, String text) {
		Text mText = null;
		if (entity == null) {
			return mText;
		}
		
		if (entity != null) {
			// Precondition: the entity must be a Text, or this cast throws ClassCastException.
			mText = (Text) entity;
			if (mText != null) {
				// A null text is written as an empty string.
				mText.setText(text == null ? "" : text);
			}
		}
		
		return mText;
	}
	
	// ===========================================================
	// Public Methods - Color Util
	// ===========================================================
	
	public static void setColor(EntityManager manger, String entity, Color color) {
		if (manger == null || entity == null) {
			return;
		}
		
		setColor(manger.getEntity(entity), color);
	}
	
	/**
	 * 设置 Color
	 * @param entity
	 * @param color
	 */
	public static void setColor(BaseEntity entity, Color color) {
		if (entity != null) {
			setColor(entity.getEntity(), color);
		}
	}

	public static void setColor(Entity entity, Color color) {
		if (entity != null) {
			entity.setColor(color);
		}
	}
	
	// ===========================================================
	// Public Methods - Analog Util
	// ===========================================================
	
	/**
	 * 构造摇杆式虚拟键盘
	 * 
	 * @param mSceneBase
	 * @param baseRegion
	 * @param region
	 * @param pTimeBetweenUpdates 感应频率（数值越大，频率越小，响应速度变慢）
	 * @param centerX
	 * @param centerY
	 * @param pCamera
	 * @param pAnalogOnScreenControlListener
	 * @return
	 */
	public static AnalogOnScreenControl creatAnalogCtrl(SceneBase mSceneBase, 
			String baseRegion, String region, float pTimeBetweenUpdates, 
			float centerX, float centerY,
			Camera pCamera, AnalogOnScreenControl.IAnalogOnScreenControlListener pAnalogOnScreenControlListener) {
		if (mSceneBase == null || baseRegion == null
				|| region == null) {
			return null;
		}
		
		// Requires a resource manager and an activity instance here, unlike getTextureRegion,
		// which checks for them. Missing regions return null.
		TextureRegion trBase = WSWAndEngineActivity.getResourceManager().getTextureRegion(mSceneBase, baseRegion);
		TextureRegion tr = WSWAndEngineActivity.getResourceManager().getTextureRegion(mSceneBase, region);
		if (trBase == null || tr == null) {
			return null;
		}
		
		// Converts the centre to the top-left corner. For example, centerX 100 with a 64-wide base
		// gives x 68.
		float x = centerX - trBase.getWidth() / 2;
		float y = centerY - trBase.getHeight() / 2;
		
		AnalogOnScreenControl mPhysicsHandleAnalog = new AnalogOnScreenControl(
				x, y,
				pCamera, trBase, tr, pTimeBetweenUpdates,
				WSWAndEngineActivity.getInstance().getVertexBufferObjectManager(), pAnalogOnScreenControlListener);
		
		if (mPhysicsHandleAnalog != null) {
			// Only the base is made half transparent. The knob keeps its own alpha.
			mPhysicsHandleAnalog.getControlBase().setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			mPhysicsHandleAnalog.getControlBase().setAlpha(0.5f);
		}
		
		return mPhysicsHandleAnalog;
	}
}
