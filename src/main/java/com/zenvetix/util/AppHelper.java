/*
 * Static helpers that reach the running WSWAndEngineActivity through its getInstance singleton:
 * reading the package version name, posting runnables to the engine update thread or the UI
 * thread, and playing two logo intro sequences. Both logo routines chain AndEngine entity
 * modifiers, where a modifier's listener registers the next step, and report start and end through
 * ILogoListener. Name and BaseEntity overloads resolve down to the Entity overload, and each null
 * or unusable input returns silently without calling the listener.
 */
package com.zenvetix.util;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zenvetix.andengine.WSWAndEngineActivity;
import com.zenvetix.andengine.entity.BaseEntity;
import com.zenvetix.andengine.entity.EntityManager;

import javax.microedition.khronos.opengles.GL10;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.util.modifier.IModifier;

/**
 * 应用相关：获取版本名称、在 GLThread 线程中执行任务、在 UI 线程中执行任务、动画 LOGO 展示 ...
 */
public class AppHelper {

	// ===========================================================
	// Public Methods - Version
	// ===========================================================
	
	/**
	 * 获取版本名称
	 * @return
	 */
	public static String getVersionName() {
		// Stays empty when there is no activity, no package manager or the package lookup fails,
		// so callers get an empty string rather than null.
		String versionName = "";
		
		WSWAndEngineActivity activity = WSWAndEngineActivity.getInstance();
		if (activity != null && activity.getPackageManager() != null) {
			
			try {
				PackageInfo pinfo = activity.getPackageManager().getPackageInfo(
						activity.getPackageName(), PackageManager.GET_CONFIGURATIONS);
				versionName = pinfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
		}
		
		return versionName;
	}
	
	// ===========================================================
	// Public Methods - Run On Thread
	// ===========================================================

	/**
	 * 在 GLThread 中执行
	 * 
	 * @param run
	 */
	public static void runOnUpdateThread(Runnable run) {
		if (run == null) {
			return;
		}

		WSWAndEngineActivity activity = WSWAndEngineActivity.getInstance();
		if (activity != null) {
			// With no activity instance the runnable is dropped silently rather than queued.
			activity.runOnUpdateThread(run);
		}
	}

	/**
	 * 在 UiThread 中执行
	 * 
	 * @param run
	 */
	public static void runOnUiThread(Runnable run) {
		if (run == null) {
			return;
		}

		WSWAndEngineActivity activity = WSWAndEngineActivity.getInstance();
		if (activity != null) {
			activity.runOnUiThread(run);
		}
	}

	// ===========================================================
	// Public Methods - Animated Logo
	// ===========================================================
	public static interface ILogoListener {
		/**
		 * Fired as the first fade-in begins; onLogoFinished follows once the last fade-out ends.
		 */
		public void onLogoStarted();
		public void onLogoFinished();
	}
	/**
	 * 显示动画 logo，并在结束后回调
	 * 
	 * @param manger
	 * @param animatedlogo
	 *            动画 logo 名称
	 * @param pLogoListener
	 */
	public static void showAnimatedLogo(EntityManager manger, String animatedlogo, ILogoListener pLogoListener) {
		if (manger == null || animatedlogo == null) {
			return;
		}

		showAnimatedLogo(manger.getEntity(animatedlogo), pLogoListener);
	}

	/**
	 * 显示动画 logo，并在结束后回调
	 * 
	 * @param logo
	 * @param pLogoListener
	 */
	public static void showAnimatedLogo(BaseEntity logo, ILogoListener pLogoListener) {
		if (logo == null) {
			return;
		}

		showAnimatedLogo(logo.getEntity(), pLogoListener);
	}

	/**
	 * 显示动画 logo，并在结束后回调
	 * 
	 * @param logo 动画 logo
	 * @param pLogoListener
	 */
	public static void showAnimatedLogo(Entity logo, final ILogoListener pLogoListener) {
		if (logo == null) {
			return;
		}

		// Only an AnimatedSprite can run the frame animation, so other entity types are ignored.
		if (!(logo instanceof AnimatedSprite)) {
			return;
		}
		
		final AnimatedSprite animatedLogo = (AnimatedSprite)logo;

		// Source-alpha blending lets the alpha modifiers below render as transparency; the logo
		// starts fully transparent.
		animatedLogo.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		animatedLogo.setAlpha(0.0f);
		
		// 动画结束监听器
		final IEntityModifier.IEntityModifierListener mEndEntityModifierListener = new IEntityModifier.IEntityModifierListener() {

			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier,
					IEntity pItem) {
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier,
					IEntity pItem) {
				if (pLogoListener != null) {
					pLogoListener.onLogoFinished();
				}
			}
		};
		
		// 动画开始监听器
		IEntityModifier.IEntityModifierListener mBeginEntityModifierListener = new IEntityModifier.IEntityModifierListener() {

			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier,
					IEntity pItem) {
				if (pLogoListener != null) {
					pLogoListener.onLogoStarted();
				}
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier,
					IEntity pItem) {
				// After the 0.3 s fade-in the frames play once at 100 ms each without looping,
				// while a 2.6 s delay starts at the same moment, so a sprite with more than 26
				// frames is still animating when the 0.3 s fade-out begins.
				animatedLogo.animate(100, false);
				
				animatedLogo.registerEntityModifier(new SequenceEntityModifier(
						new DelayModifier(2.6f),
						new AlphaModifier(0.3f, 1.0f, 0.0f,
								mEndEntityModifierListener)));
			}
		};
		
		// Entry point of the chain: fade in from 0 to 1 over 0.3 s; its start fires onLogoStarted
		// and its finish runs the listener above.
		animatedLogo.registerEntityModifier(new AlphaModifier(0.3f, 0.0f, 1.0f,
				mBeginEntityModifierListener));
	}
	
	// ===========================================================
	// Public Methods - Alpha Logo
	// ===========================================================

	/**
	 * 显示 logo，并在结束后回调
	 * 
	 * @param manger
	 * @param logo
	 * @param logo2
	 * @param pLogoListener
	 */
	public static void showAlphaLogo(EntityManager manger, String logo, String logo2,
			ILogoListener pLogoListener) {
		// Names the manager cannot resolve stop at the null check of the next overload, again
		// without any callback.
		if (manger == null || logo == null || logo2 == null) {
			return;
		}

		showAlphaLogo(manger.getEntity(logo), manger.getEntity(logo2), pLogoListener);
	}

	/**
	 * 显示 logo，并在结束后回调
	 * 
	 * @param logo
	 * @param logo2
	 * @param pLogoListener
	 */
	public static void showAlphaLogo(BaseEntity logo, BaseEntity logo2, ILogoListener pLogoListener) {
		if (logo == null || logo2 == null) {
			return;
		}

		showAlphaLogo((logo != null ? logo.getEntity() : null), (logo2 != null ? logo2.getEntity() : null), pLogoListener);
	}

	/**
	 * 显示 logo，并在结束后回调
	 * 
	 * @param logo
	 * @param logo2
	 * @param pLogoListener
	 */
	public static void showAlphaLogo(final Entity logo, final Entity logo2, 
			final ILogoListener pLogoListener) {
		if (logo == null || logo2 == null) {
			return;
		}

		// logo2 stays hidden until logo has faded in, so only one logo is visible at a time.
		logo2.setVisible(false);
		logo.setVisible(true);
		// Step one: logo fades from 0 to 1 over 1.0 s and fires onLogoStarted as it begins.
		logo.registerEntityModifier(new AlphaModifier(1.0f, 0.0f, 1.0f, new IEntityModifier.IEntityModifierListener() {

			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier,
					IEntity pItem) {
				if (pLogoListener != null) {
					pLogoListener.onLogoStarted();
				}
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier,
					IEntity pItem) {
				// Step two swaps to logo2 and runs 0.5 s each of fade out, fade in, hold and fade
				// out, so the whole sequence lasts 1.0 + 4 × 0.5 = 3.0 s.
				logo.setVisible(false);
				logo2.setVisible(true);
				logo2.registerEntityModifier(new SequenceEntityModifier (
						new AlphaModifier(0.5f, 1.0f, 0.0f), 
						new AlphaModifier(0.5f, 0.0f, 1.0f),
						new DelayModifier(0.5f),
						new AlphaModifier(0.5f, 1.0f, 0.0f, new IEntityModifier.IEntityModifierListener() {

							@Override
							public void onModifierStarted(
									IModifier<IEntity> pModifier, IEntity pItem) {
							}

							@Override
							public void onModifierFinished(
									IModifier<IEntity> pModifier, IEntity pItem) {
								// logo2 is hidden after its last fade so neither logo remains
								// shown when the listener hears the sequence finished.
								logo2.setVisible(false);
								if (pLogoListener != null) {
									pLogoListener.onLogoFinished();
								}
							}
						})
					));
			}
		}));
	}
	
}
