package com.zenvetix.gm.sanguo.chibiwar3.logic;

import com.zenvetix.extend.SmoothCameraEx;
import com.zenvetix.gm.sanguo.chibiwar3.data.Def;
import com.zenvetix.gm.sanguo.chibiwar3.data.GameConfig;
import com.zenvetix.gm.sanguo.chibiwar3.data.GlobalData;
import com.zenvetix.gm.sanguo.chibiwar3.scene.GameScene;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.util.modifier.IModifier;

/**
 * Animations of a turn: aiming, the shot, the effect of each way an arrow ends, the water wave and
 * the camera. Every end effect calls GameWorkflow.onTurnEnd exactly once, when it has played.
 * "VS" is the side being shot at; GameWorkflow.sLeftToRight still names the shooter until the turn
 * ends.
 */
public class GeneralAnimation {

	/* The camera pan that follows a flying arrow, and the scene it runs on. */
	private static IUpdateHandler sCameraMover = null;
	private static Scene sCameraMoverHost = null;

	/**
	 * Aim frame (tile 1) and the direction bar at the bow. pDirection is null for the AI.
	 */
	public static void playHeroAimingAnim(AnimatedSprite pHero, Sprite pDirection) {
		if (pHero == null) {
			return;
		}
		pHero.setCurrentTileIndex(1);

		if (pDirection != null) {
			final boolean left = GameWorkflow.sLeftToRight;
			final float w = pDirection.getWidth();
			final float h = pDirection.getHeight();
			// The bar grows from the bow: from its left end, or flipped from its right end.
			pDirection.setFlippedHorizontal(!left);
			pDirection.setRotationCenter(left ? 0 : w, h / 2);
			pDirection.setScaleCenterX(left ? 0 : w);
			// Starts where the aiming line does (AimingLineEx.show).
			pDirection.setPosition(pHero.getX() + (left ? 45 : 10 - w), pHero.getY() + 65 - h / 2);
			pDirection.setRotation(0);
			// The least force (166 of 833), scaled as onChooseAngleNForce does.
			pDirection.setScaleX((float) Def.CONFIG_PLAYER_MIN_SHOOTING_FORCE / Def.CONFIG_PLAYER_MAX_SHOOTING_FORCE * 1.5f);
			pDirection.setColor(1, 1, 1);
			pDirection.setVisible(true);
		}
	}

	/**
	 * The shot: sound, the hero stands again, and the arrow flies (GameWorkflow.onArrowFlys).
	 */
	public static void playHeroShootAnim(AnimatedSprite pHero, AnimatedSprite pVSHero, Sprite pVSShip,
			AnimatedSprite pArrowInWater, AnimatedSprite pCharming, AnimatedSprite pBleeding) {
		if (pHero == null) {
			return;
		}
		AudioHelper.instance().playArrowShootingSound();
		pHero.setCurrentTileIndex(0);
		pHero.setRotation(0);

		// A charm holds the charmed side for one turn, its own; it ends with this shot. The scene's
		// sprite is used, as GameAI passes no pCharming.
		LogicHelper.hideHeroCharming();

		final boolean skill = arrowType() != GameConfig.CHIBIARROWS_NORMAL;
		GameWorkflow.onArrowFlys(pHero, pVSHero, pVSShip, pArrowInWater, pCharming, pBleeding);

		// The skill arrow has flown.
		if (skill) {
			LogicHelper.hideHeroWithSkills();
		}
	}

	/**
	 * Hit, not dead: bleeding at the arrow's head, the hurt sprite, the extra-hurt sign for a skill
	 * arrow; a charm arrow charms the hit side.
	 */
	public static void playHeroHurtEffectAnim(final AnimatedSprite pVSHero, AnimatedSprite pArrow,
			final AnimatedSprite pBleeding) {
		final GameScene gs = LogicHelper.instance();
		final boolean left2right = GameWorkflow.sLeftToRight;
		final int type = arrowType();

		markHeroHit(left2right);
		if (left2right) {
			AudioHelper.instance().playRightHeroHurtSound();
		} else {
			AudioHelper.instance().playLeftHeroHurtSound();
		}
		VibrateHelper.hitHeroVibrate();

		if (pBleeding != null && pArrow != null) {
			float x = pArrow.getX() + (left2right ? pArrow.getWidth() : 0);
			pBleeding.setPosition(x - pBleeding.getWidth() / 2,
					pArrow.getY() + pArrow.getHeight() / 2 - pBleeding.getHeight() / 2);
			pBleeding.setVisible(true);
			pBleeding.animate(100, true);
		}

		// The hurt sprite stands in for the hero meanwhile.
		final AnimatedSprite hurt = gs.getVSHeroHurt();
		if (hurt != null && pVSHero != null) {
			hurt.setPosition(pVSHero.getX(), pVSHero.getY());
			hurt.setVisible(true);
			pVSHero.setVisible(false);
		}

		final Sprite extra = (type != GameConfig.CHIBIARROWS_NORMAL && pVSHero != null) ? gs.getExtraHurt() : null;
		if (extra != null) {
			extra.setPosition(pVSHero.getX() + pVSHero.getWidth() / 2 - extra.getWidth() / 2,
					pVSHero.getY() - extra.getHeight());
			extra.setVisible(true);
		}

		// Charmed: the hit side's ship cannot move on its next turn (LogicHelper.isCharming).
		if (type == GameConfig.CHIBIARROWS_CHARM) {
			AnimatedSprite charming = gs.getCharming();
			if (charming != null) {
				charming.setVisible(true);
				charming.animate(100, true);
				LogicHelper.updateHeroCharming(pVSHero);
			}
		}

		final AnimatedSprite hurtHP = gs.getVSHeroHurtHP();
		final int hp = left2right ? GlobalData.gRightHeroHP : GlobalData.gLeftHeroHP;
		endTurn(1.0f, pVSHero, GameWorkflow.HIT.HERO, new Runnable() {
			@Override
			public void run() {
				if (pBleeding != null) {
					pBleeding.stopAnimation(0);
					pBleeding.setVisible(false);
				}
				if (hurt != null && pVSHero != null) {
					hurt.setVisible(false);
					pVSHero.setVisible(true);
				}
				if (extra != null) {
					extra.setVisible(false);
				}
				// The hurt bar shrinks to the HP left.
				if (hurtHP != null) {
					hurtHP.setScaleX(Math.max(0, hp) / (float) Def.CONFIG_GAME_MAXHEROHP);
				}
			}
		});
	}

	/**
	 * Hit and dead: the hero falls off its ship.
	 */
	public static void playHeroFallDownEffect(AnimatedSprite pVSHero) {
		final boolean left2right = GameWorkflow.sLeftToRight;
		markHeroHit(left2right);
		if (left2right) {
			AudioHelper.instance().playRightHeroDieSound();
		} else {
			AudioHelper.instance().playLeftHeroDieSound();
		}
		VibrateHelper.heroDeadVibrate();

		if (pVSHero != null) {
			sink(pVSHero, pVSHero.getHeight(), 1.0f);
		}
		endTurn(1.2f, pVSHero, GameWorkflow.HIT.HERO, null);
	}

	/**
	 * Ship hit, still afloat: it rocks once.
	 */
	public static void playShipShakeEffect(AnimatedSprite pVSHero, Sprite pVSShip) {
		AudioHelper.instance().playArrowOnShipSound();
		VibrateHelper.hitShipVibrate();

		shake(pVSShip);
		shake(pVSHero);
		// The shake (0.3 s) is over before the next turn may move the ship.
		endTurn(0.8f, pVSHero, GameWorkflow.HIT.SHIP, null);
	}

	/**
	 * Ship hit and sunk: ship and hero go down.
	 */
	public static void playShipSinkEffect(AnimatedSprite pVSHero, Sprite pVSShip) {
		AudioHelper.instance().playArrowOnShipSound();
		VibrateHelper.heroSinkVibrate();

		final float depth = pVSShip != null ? pVSShip.getHeight() / 2 : 0;
		sink(pVSShip, depth, 1.5f);
		sink(pVSHero, depth, 1.5f);
		endTurn(1.5f, pVSHero, GameWorkflow.HIT.SHIP, null);
	}

	/**
	 * The arrow reached the water: a splash where it went in; nothing was hit.
	 */
	public static void playArrowFallinWaterAnim(AnimatedSprite pVSHero, AnimatedSprite pArrow,
			final AnimatedSprite pArrowInWater) {
		AudioHelper.instance().playArrowInWaterSound();

		if (pArrowInWater != null && pArrow != null) {
			float x = pArrow.getX() + (GameWorkflow.sLeftToRight ? pArrow.getWidth() : 0);
			pArrowInWater.setPosition(x - pArrowInWater.getWidth() / 2,
					Def.CONFIG_GAME_WATERLEVEL - pArrowInWater.getHeight());
			pArrowInWater.setVisible(true);
			pArrowInWater.animate(100, true);
		}
		LogicHelper.instance().showArrow(false);

		endTurn(0.8f, pVSHero, GameWorkflow.HIT.NONE, new Runnable() {
			@Override
			public void run() {
				if (pArrowInWater != null) {
					pArrowInWater.stopAnimation(0);
					pArrowInWater.setVisible(false);
				}
			}
		});
	}

	/**
	 * The wave shows at the side of the ship that it moves to.
	 */
	public static void playWaterWaveAnim(Sprite pShip, AnimatedSprite pWave, boolean pToRight) {
		if (pShip == null || pWave == null) {
			return;
		}
		float x = pToRight ? pShip.getX() + pShip.getWidth() - pWave.getWidth() / 2
				: pShip.getX() - pWave.getWidth() / 2;
		pWave.setFlippedHorizontal(!pToRight);
		pWave.setPosition(x, pShip.getY() + pShip.getHeight() - pWave.getHeight());
		pWave.setVisible(true);
		if (!pWave.isAnimationRunning()) {
			pWave.animate(100, true);
		}
	}

	/**
	 * The start: the camera opens on the side shot at, then pans to the side that shoots first.
	 */
	public static void moveCameraToHero(AnimatedSprite pLeftHero, AnimatedSprite pRightHero) {
		final boolean left = GameWorkflow.sLeftToRight;
		moveCameraToHero(left ? pRightHero : pLeftHero, !left, true);
		moveCameraToHero(left ? pLeftHero : pRightHero, left, false);
	}

	public static void moveCameraToHero(AnimatedSprite pHero, boolean pLeft, boolean pDirect) {
		moveCameraToHero(pHero, pLeft, pDirect, 0);
	}

	/**
	 * Frames the hero (pLeft: it stands on the left bank), shifted toward the river. pDirect jumps;
	 * otherwise the camera glides, or with pSpeed > 0 pans at that speed (px/s, the arrow's).
	 */
	public static void moveCameraToHero(AnimatedSprite pHero, boolean pLeft, boolean pDirect, float pSpeed) {
		final SmoothCameraEx camera = GlobalData.smoothCamera;
		if (camera == null || pHero == null) {
			return;
		}
		stopCameraMover();

		final float x = pHero.getX() + pHero.getWidth() / 2
				+ (pLeft ? Def.CONFIG_HERO_CAMERA_OFFSETX : -Def.CONFIG_HERO_CAMERA_OFFSETX);
		// The camera's height is fixed during a fight.
		final float y = Def.CONFIG_HERO_CAMERA_CENTERY;
		final GameScene gs = LogicHelper.instance();
		if (pDirect) {
			camera.setCenterDirect(x, y);
		} else if (pSpeed <= 0 || gs == null || gs.getScene() == null) {
			camera.setCenter(x, y);
		} else {
			sCameraMoverHost = gs.getScene();
			sCameraMover = new IUpdateHandler() {
				@Override
				public void onUpdate(float pSecondsElapsed) {
					float cx = camera.getCenterX();
					float step = pSpeed * pSecondsElapsed;
					if (Math.abs(x - cx) <= step) {
						camera.setCenterDirect(x, y);
						stopCameraMover();
						return;
					}
					camera.setCenterDirect(cx + Math.signum(x - cx) * step, y);
					// Held by the camera bounds: stop.
					if (camera.getCenterX() == cx) {
						stopCameraMover();
					}
				}

				@Override
				public void reset() {
				}
			};
			sCameraMoverHost.registerUpdateHandler(sCameraMover);
		}
	}

	private static void stopCameraMover() {
		if (sCameraMover != null && sCameraMoverHost != null) {
			sCameraMoverHost.unregisterUpdateHandler(sCameraMover);
		}
		sCameraMover = null;
		sCameraMoverHost = null;
	}

	/**
	 * Ends the turn pSeconds from now, once: pCleanUp first, then GameWorkflow.onTurnEnd. The delay
	 * runs on the scene, which is always updated.
	 */
	private static void endTurn(float pSeconds, final AnimatedSprite pVSHero, final GameWorkflow.HIT pHit,
			final Runnable pCleanUp) {
		LogicHelper.instance().getScene().registerEntityModifier(new DelayModifier(pSeconds,
				new IEntityModifier.IEntityModifierListener() {
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
					}

					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
						if (pCleanUp != null) {
							pCleanUp.run();
						}
						GameWorkflow.onTurnEnd(pVSHero, pHit);
					}
				}));
	}

	/* The shooter's path nodes turn red on its next turn (FlyPath.showPathNodes). */
	private static void markHeroHit(boolean pLeftToRight) {
		if (pLeftToRight) {
			FlyPath.rightHeroHit = true;
		} else {
			FlyPath.leftHeroHit = true;
		}
	}

	private static int arrowType() {
		return GameWorkflow.sLeftToRight ? GlobalData.gPlayerArrowType : GlobalData.gPCArrowType;
	}

	/* Down by pDepth over pSeconds, and stays there. */
	private static void sink(Sprite pSprite, float pDepth, float pSeconds) {
		if (pSprite != null) {
			float x = pSprite.getX();
			float y = pSprite.getY();
			pSprite.registerEntityModifier(new MoveModifier(pSeconds, x, x, y, y + pDepth));
		}
	}

	/* Rocks down 8 px and back in 0.3 s. */
	private static void shake(Sprite pSprite) {
		if (pSprite != null) {
			float x = pSprite.getX();
			float y = pSprite.getY();
			pSprite.registerEntityModifier(new SequenceEntityModifier(
					new MoveModifier(0.15f, x, x, y, y + 8),
					new MoveModifier(0.15f, x, x, y + 8, y)));
		}
	}
}
