/*
 * Drives the computer player's turn. GameAIStart may first make several ship moves, then the AI
 * aims, searches for a force and angle that hit, and fires after a short delay. moveShip chains
 * itself through a per-frame update handler, counting down gGameAIMoveShipTimes, and hands over to
 * onHeroAims when the count runs out. The hit search uses a ballistic model with wind on the
 * horizontal axis and a 135·t² vertical term; canHit and adjustAngleToHit test or correct a given
 * shot with the same model minus wind. State lives in GlobalData and the LogicHelper scene, and
 * stages 1 to 6 index the per-stage tables.
 */
package com.zenvetix.gm.sanguo.chibiwar3.logic;

import android.util.Log;

import com.zenvetix.gm.sanguo.chibiwar3.data.Def;
import com.zenvetix.gm.sanguo.chibiwar3.data.GlobalData;
import com.zenvetix.gm.sanguo.chibiwar3.scene.GameScene;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.util.math.MathUtils;
import org.andengine.util.modifier.IModifier;

public class GameAI {

	private static final short FIGURE_WIDTH = 80;
	protected static final String TAG = "AI";
	/**
	 * When false, GameAIStart skips ship movement and aims straight away.
	 */
	public static boolean canMoveShip = true;

	/**
	 * Exclusive bound for the random move count; GameAIStart adds 2, so stage 1 yields 2 to 9
	 * moves, and that count equals the number of moves made.
	 */
	private static final int[] SHIP_MOVEMENT_TIMES_IN_STAGES = { 8, 8, 8, 12,
			12, 12 };

	private static final short[] PCSHOOTING_PRECISION_IN_STAGES = { 240, 224, 208, 192, 176, 176 }; // [0-240]
																								// pixels
																								// when
																								// running
																								// stage
																								// 1.

	private static final float[] SKILLAPPLY_THRESHOLD_IN_STAGES = { 0.15f, 0.23f, 0.30f, 0.31f, 0.43f, 0.55f };

	// ////////////////////////////////////////////////////////////////////
	// Public Methods
	// ///////////////////////////////////////////////////////////////////
	public static void GameAIStart() {

		GameWorkflow.sStatus = GameWorkflow.STATUS.AIMING;

		AnimatedSprite pcHero = LogicHelper.instance().getHero();

		GeneralAnimation.playHeroAimingAnim(pcHero, null);

		// gTmpCurrentStage overrides the current stage unless it holds Def.INVALID_DATA; the
		// result must be 1 to 6 because it indexes the stage tables minus one.
		final int stageNo = Def.INVALID_DATA == GlobalData.gTmpCurrentStage ? GlobalData.gCurrentStage
				: GlobalData.gTmpCurrentStage;

		if (canMoveShip) {

			MathUtils.RANDOM.setSeed(System.nanoTime());
			GlobalData.gGameAIMoveShipTimes = MathUtils.RANDOM
					.nextInt(SHIP_MOVEMENT_TIMES_IN_STAGES[stageNo - 1])
					+ 2; // [0,MTIS[n]) +2

			// Stage 6 gives a target X of 960 to 1279, since 6 * 320 / 6 is 320.
			GlobalData.gGameAITmpMoveHeroToPositionX = MathUtils.RANDOM
					.nextInt(GlobalData.gCurrentStage * 320 / 6) // if gCurrentStage==1,
																// equals
																// 320/6==53
					+ 960;

			moveShip();
		} else {
			onHeroAims();
		}
	}

	private static void moveShip() {

		GameWorkflow.sStatus = GameWorkflow.STATUS.MOVING;

		final Sprite shipSpr = LogicHelper.instance().getShip();
		final Sprite arrowSpr = LogicHelper.instance().getArrow();
		final AnimatedSprite heroSpr = LogicHelper.instance().getHero();

		float movement = 0f;
		if (1 < GlobalData.gGameAIMoveShipTimes) {
			movement = MathUtils.RANDOM.nextInt(2) == 0 ? -MathUtils.RANDOM
					.nextInt(Def.CONFIG_SHIPCONTROL_MAXMOVEMENT) - 1 : MathUtils.RANDOM.nextInt(Def.CONFIG_SHIPCONTROL_MAXMOVEMENT) + 1; // [1-33]
		} // the last movement heads for the chosen target position
		else if (1 == GlobalData.gGameAIMoveShipTimes) {
			movement = GlobalData.gGameAITmpMoveHeroToPositionX
					- heroSpr.getX();
		} else {
			// Count exhausted, so the chain of moves ends and aiming starts.
			onHeroAims();
			return;
		}

		final float DURATION_IN_S = Math.abs(0.01f * movement); // each pixel
																// cost (1/100)
																// s

		final float initHeroPosX = heroSpr.getX();
		final float initShipPosX = shipSpr.getX();
		final float initArrowPosX = arrowSpr.getX();
		// Captured start positions let each frame place hero, ship and arrow at their start plus
		// the same fraction of totalMovement, so they move together; a 50-pixel move lasts 0.5 s.
		final float totalMovement = movement;

		IUpdateHandler heroMovementUpdater = new CustomizedUpdateHandler(
				DURATION_IN_S, new IPercentUpdatable() {

					@Override
					public void onUpdate(float pPercentElasped,
							CustomizedUpdateHandler handler) {

						// At 100 percent the handler removes itself and chains the next move while
						// the count before decrement is positive; a count of 1 becomes 0 and that
						// call ends in onHeroAims.
						if (100.0f <= pPercentElasped) {
							heroSpr.unregisterUpdateHandler(handler);
							handler.reset();
							if (GlobalData.gGameAIMoveShipTimes-- > 0)
								moveShip();
							return;
						}

						// Example: at 50 percent of a -40 pixel move each sprite sits 20 pixels
						// left of its start.
						float currentUpdateMovement = pPercentElasped / 100.0f
								* totalMovement;
						float heroMoveToX = currentUpdateMovement
								+ initHeroPosX;

						// the hero stays within 150 pixels of its initial position
						if (Math.abs(heroMoveToX - heroSpr.getInitialX()) <= GlobalData.gMaxMovement)
							heroSpr.setPosition(heroMoveToX, heroSpr.getY());
						else {
							// Passing the movement limit ends this move early and continues the
							// chain exactly as completion does.
							heroSpr.unregisterUpdateHandler(handler);
							handler.reset();
							if (GlobalData.gGameAIMoveShipTimes-- > 0)
								moveShip();
							return;
						}

						float shipMoveToX = currentUpdateMovement
								+ initShipPosX;
						shipSpr.setPosition(shipMoveToX, shipSpr.getY());

						float arrowMoveToX = currentUpdateMovement
								+ initArrowPosX;
						arrowSpr.setPosition(arrowMoveToX, arrowSpr.getY());

						// play wave
						GeneralAnimation.playWaterWaveAnim(shipSpr,
								LogicHelper.instance().getWave(),
								(currentUpdateMovement > 0));

						GeneralAnimation.moveCameraToHero(heroSpr,
								GameWorkflow.sLeftToRight, false);
						LogicHelper.updateHeroWithSkills();

						LogicHelper.updateHeroCharming(heroSpr);

					}

					@Override
					public void reset() {
					}
				});
		// Registered on the hero so it runs every frame until it unregisters itself.
		heroSpr.registerUpdateHandler(heroMovementUpdater);
	}

	private static void onHeroAims() {

		GameWorkflow.sStatus = GameWorkflow.STATUS.SHOOTING;

		chooseOneForceNAngle();

		final AnimatedSprite hero = LogicHelper.instance().getHero();
		hero.setCurrentTileIndex(1); // set as AIM frame

		boolean left = GameWorkflow.sLeftToRight;
		// The initial pose shows a third of the side's chosen angle.
		hero.setRotation((left ? GlobalData.gPlayerChosenAngle
				: GlobalData.gPCChosenAngle) / 3f);

		// applySkill runs here, so a skill may be used before the shot, and the pause is longer
		// when it is.
		final float DELAY_S = applySkill() ? 0.5f : 0.3f;
		// Builds up to three from/to angle pairs inside the PC range; each pair spends its angle
		// difference, but at least FIGURE_WIDTH (80), from a 240 budget, so differences 30 and
		// -120 use 80 and 120, leaving 40 for a third pair.
		float totalAngleRotated = 240f;
		float[] fromAngle = new float[3];
		float[] toAngle = new float[3];

		MathUtils.RANDOM.setSeed(System.nanoTime());

		// Initialize angles
		int iter = 0;
		float tmpFromAngle = 0f;
		float tmpToAngle = 0f;
		while (0f < totalAngleRotated && iter < 3) {

			tmpFromAngle = MathUtils.random(1f * GlobalData.gPCMinShootingAngle,
					1f * GlobalData.gPCMaxShootingAngle);
			tmpToAngle = MathUtils.random(1f * GlobalData.gPCMinShootingAngle,
					1f * GlobalData.gPCMaxShootingAngle);

			fromAngle[iter] = tmpFromAngle;
			toAngle[iter] = tmpToAngle;

			++iter;

			float tmpDiffAngle = tmpToAngle - tmpFromAngle;
			if (tmpDiffAngle > 0f)
				tmpDiffAngle = Math.max(tmpDiffAngle, FIGURE_WIDTH);
			else
				tmpDiffAngle = Math.min(tmpDiffAngle, -FIGURE_WIDTH);
			totalAngleRotated -= Math.abs(tmpDiffAngle);
		}

		// 不够3下..把其余置为最后一下
		while (iter < 3) {
			fromAngle[iter] = tmpFromAngle;
			toAngle[iter] = tmpToAngle;
			++iter;
		}

		// Left-to-right turns use the angles mirrored by negation.
		if (left) {
			for (int i = 0; i < 3; i++) {
				fromAngle[i] = -fromAngle[i];
				toAngle[i] = -toAngle[i];
			}
		}

		// The listener is passed to the sequence, so onModifierFinished fires once the delay
		// completes, and the shot happens then.
		hero.registerEntityModifier(new SequenceEntityModifier(

				new IEntityModifier.IEntityModifierListener() {

					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier,
							IEntity pItem) {

					}

					@Override
					public void onModifierFinished(
							IModifier<IEntity> pModifier, IEntity pItem) {

						// Should Undraw all the path nodes created for the
						// last AI shooting ..
						FlyPath.undrawPathNodes(GameWorkflow.sLeftToRight,
								(short) 3, (short) 0);

						GameScene gs = LogicHelper.instance();
						if (null != gs) {
							if (GameWorkflow.sLeftToRight) {
								// For left-to-right turns the PC's choice is copied, negated, into
								// the player fields before sendShootData.
								GlobalData.gPlayerChosenAngle = -GlobalData.gPCChosenAngle;
								GlobalData.gPlayerChosenForce = -GlobalData.gPCChosenForce;
							}
							gs.sendShootData();

							GeneralAnimation
									.playHeroShootAnim(hero,
											gs.getVSHero(),
											gs.getVSShip(),
											gs.getArrowInWater(),
											null,
											gs.getBleeding());

							// hide wave
							Sprite wave = gs.getWave();
							if (null != wave)
								wave.setVisible(false);

						}
					}
				}, new DelayModifier(DELAY_S)
				));

	}

	public static void setAIRetryTimes() {

		final int stageNo = Def.INVALID_DATA == GlobalData.gTmpCurrentStage ? GlobalData.gCurrentStage
				: GlobalData.gTmpCurrentStage;

		// Higher stages get more search attempts; stages outside 1 to 6 leave gGameAIRetryTimes
		// unchanged.
		switch (stageNo) {
		case 1:
			GlobalData.gGameAIRetryTimes = 5;
			break;
		case 2:
			GlobalData.gGameAIRetryTimes = 10;
			break;
		case 3:
			GlobalData.gGameAIRetryTimes = 20;
			break;
		case 4:
			GlobalData.gGameAIRetryTimes = 30;
			break;
		case 5:
			GlobalData.gGameAIRetryTimes = 38;
			break;
		case 6:
			GlobalData.gGameAIRetryTimes = 48;
			break;
		}
	}

	// ////////////////////////////////////////////////////////////////////
	// Private Methods
	// ///////////////////////////////////////////////////////////////////

	private static void chooseOneForceNAngle() {

		float forceSum = 0f;
		short i = 0;
		// Stops at the first hit or after gGameAIRetryTimes failures; each failed attempt's force,
		// stored by chooseForceNAngle, is added to forceSum.
		while (i < GlobalData.gGameAIRetryTimes && !chooseForceNAngle()) {
			forceSum += GlobalData.gPCChosenForce;
			++i;
		}
		// All attempts failed: a random whole angle in [min, max) and the mean force, so failures
		// with -40, -50, -60, -45 and -55 give -50.
		if (GlobalData.gGameAIRetryTimes == i) {

			// no hit found: random angle, average of the tried forces
			GlobalData.gPCChosenAngle = MathUtils.RANDOM
					.nextInt(GlobalData.gPCMaxShootingAngle
							- GlobalData.gPCMinShootingAngle)
					+ GlobalData.gPCMinShootingAngle;
			GlobalData.gPCChosenForce = forceSum / i;

			Log.d(TAG,
					"Could not find matched angle and force, chosen random angle="
							+ GlobalData.gPCChosenAngle + " last force="
							+ GlobalData.gPCChosenForce);
		}
	}

	private static boolean chooseForceNAngle() {

		AnimatedSprite hero = LogicHelper.instance().getHero();
		AnimatedSprite vshero = LogicHelper.instance().getVSHero();

		// Horizontal gap from the PC hero to a point one sixth into the enemy sprite.
		float Sx = vshero.getX() + (vshero.getWidth() / 6) - hero.getX();

		final int stageNo = Def.INVALID_DATA == GlobalData.gTmpCurrentStage ? GlobalData.gCurrentStage
				: GlobalData.gTmpCurrentStage;

		MathUtils.RANDOM.setSeed(System.nanoTime());
		// Stage precision spreads the aim point: stage 1 (240) picks Sx - 240 to Sx + 239, stage 5
		// (176) Sx - 176 to Sx + 175.
		Sx = MathUtils.RANDOM
				.nextInt(PCSHOOTING_PRECISION_IN_STAGES[stageNo - 1] * 2)
				+ (int) (Sx)
				- PCSHOOTING_PRECISION_IN_STAGES[stageNo - 1];

		float SyMIN = 0;
		// The hit band runs from 0 to a sixth of the enemy height in the model's vertical
		// coordinate.
		float SyMAX = SyMIN + (vshero.getHeight() / 6);
		MathUtils.RANDOM.setSeed(System.nanoTime());
		// Force is drawn from MIN to MAX - 1 and negated, so the shot travels toward negative x.
		float v0 = -(MathUtils.RANDOM.nextInt(Def.CONFIG_PLAYER_MAX_SHOOTING_FORCE - Def.CONFIG_PLAYER_MIN_SHOOTING_FORCE) + Def.CONFIG_PLAYER_MIN_SHOOTING_FORCE);

		float vw = GlobalData.gChibiWindForce;
		GlobalData.gPCChosenForce = v0;

		// if vx is GREATER THAN 0, the wind carries this leftward shot backward
		if (Math.cos(MathUtils.degToRad(GlobalData.gPCMinShootingAngle)) * v0
				+ vw > 0) {
			Log.d(TAG, "MISSED :-( because of windForce is too big!");
			return false;
		}

		// Times to cover Sx at the extreme angles, from Sx = (v0·cos a + vw)·t; the scan runs
		// between them.
		float T_MAX = Sx
				/ ((float) Math
						.cos(MathUtils.degToRad(GlobalData.gPCMaxShootingAngle)) * v0 + vw);
		float T_MIN = (Sx)
				/ ((float) Math
						.cos(MathUtils.degToRad(GlobalData.gPCMinShootingAngle)) * v0 + vw);
		// A negative lower bound is raised to 0.001 so the scan starts at positive time.
		float T_MIN_TEMP = T_MIN;

		// possible T
		if (T_MIN < 0)
			T_MIN_TEMP = 0.001f;

		// Scans in 0.001 steps; at each t the angle that covers Sx exactly is acos((Sx/t -
		// vw)/v0). An argument outside [-1, 1] gives NaN, which slips past the range test but
		// makes Sy NaN and fails the band check.
		for (float t = T_MIN_TEMP; t <= T_MAX; t += 0.001f) {

			float ang = ((float) Math.acos((Sx / t - vw) / v0));
			float angDeg = MathUtils.radToDeg(ang);

			if (angDeg > GlobalData.gPCMaxShootingAngle
					|| angDeg < GlobalData.gPCMinShootingAngle)
				continue;

			// Height at t is 135·t² plus v0·sin(a)·t; a hit stores only the angle, since the force
			// was already set.
			float Sy = ((135f * t + v0 * (float) Math.sin(ang)) * t);

			if (t > 0f && Sy >= SyMIN && Sy <= SyMAX) {

				Log.d(TAG, "HIT :-) when alpha = " + angDeg + " and force = "
						+ v0 + " when windforce = " + vw + " t = " + t + " Sx="
						+ Sx + ", Sy=" + Sy + " while SyMIN=" + SyMIN
						+ ", SyMAX=" + SyMAX);
				GlobalData.gPCChosenAngle = angDeg;
				return true;
			}
		}

		return false;
	}

	/**
	 * Searches angles around the given one, in both directions and within
	 * the shooting range, for one that hits.
	 */
	public static float adjustAngleToHit(Sprite hero, Sprite vsHero,
			float force, float angle, boolean leftToRight) {
		// test targeting with other angles
		if (null != hero && null != vsHero) {
			// Only a missing shot is adjusted; candidates move outward in 0.001-degree steps,
			// higher first, so 30 tries 30.001, 29.999, 30.002, 29.998 and so on.
			if (!GameAI.canHit(hero, vsHero, force, angle, leftToRight)) {

				float[] arr = new float[] { angle + 0.001f, angle - 0.001f };

				// Left-to-right shots use negated angles, so the bounds are the mirrored PC range.
				final int lowerBound = leftToRight ? -GlobalData.gPCMaxShootingAngle
						: GlobalData.gPCMinShootingAngle;
				final int upperBound = leftToRight ? -GlobalData.gPCMinShootingAngle
						: GlobalData.gPCMaxShootingAngle;

				boolean findSolution = false;
				// Runs while either candidate is in range; if none hits, the original angle is
				// returned.
				while (!findSolution
						&& (arr[0] >= lowerBound && arr[0] <= upperBound || arr[1] >= lowerBound
								&& arr[1] <= upperBound)) {

					for (int i = 0; i < arr.length; i++) {
						if (arr[i] >= lowerBound && arr[i] <= upperBound
								&& GameAI.canHit(hero, vsHero, force, arr[i],
										leftToRight)) {
							Log.d(TAG, "adjustAngleToHit from angle = " + angle
									+ ", to angle = " + arr[i]);
							angle = arr[i];
							findSolution = true;
							break;
						}
					}
					arr[0] += 0.001f;
					arr[1] -= 0.001f;
				}
			}
		}
		return angle;
	}

	public static boolean canHit(Sprite arrow, Sprite vsHero, float force,
			float angle, boolean leftToRight) {

		if (null == arrow || null == vsHero)
			return false;

		// Overlapping sprites count as a hit without the trajectory check.
		if (arrow.collidesWith(vsHero)) {
			return true;
		}

		float v0 = force;
		float ang = MathUtils.degToRad(angle);
		float vx0 = (float) Math.cos(ang) * v0;

		if (vx0 == 0) {
			return false;
		} else {

			// Horizontal velocity must point toward the enemy: positive for left-to-right,
			// negative otherwise.
			if ((leftToRight && vx0 <= 0) || (!leftToRight && vx0 >= 0)) {
				Log.d(TAG, "MISSED");
				return false;
			}

			float Sx = vsHero.getX() + (vsHero.getWidth() / 6) - arrow.getX();
			float SyMIN = 0;
			float SyMAX = SyMIN + (vsHero.getHeight() / 6);

			float Xt = Sx / vx0; // time at which the arrow reaches the enemy's x

			// Same vertical model as chooseForceNAngle, but the time to reach Sx has no wind term.
			float vy = 135f * Xt + v0 * (float) Math.sin(ang);
			float Sy = vy * Xt;

			if (Sy >= SyMIN && Sy <= SyMAX) {
				Log.d(TAG, "can hit with angle = " + angle + ", force = "
						+ v0 + " when Sx=" + Sx + ", Sy=" + Sy
						+ " while SyMIN=" + SyMIN + ", SyMAX=" + SyMAX);
				return true;
			}
		}

		return false;
	}

	private static boolean applySkill() {

		final int stageNo = Def.INVALID_DATA == GlobalData.gTmpCurrentStage ? GlobalData.gCurrentStage
				: GlobalData.gTmpCurrentStage;

		boolean applied = true;

		// Below the stage's share of 100 HP a skill is always used: stage 1 below 15 HP, stage 6
		// below 55.
		if ((SKILLAPPLY_THRESHOLD_IN_STAGES[stageNo - 1] * 100) > GlobalData.gRightHeroHP) {
			LogicHelper.applyHeroSkill();
		} else {

			MathUtils.RANDOM.setSeed(System.nanoTime());
			// Otherwise randNum 1 to 5 applies a skill for 2 or 5, a 2 in 5 chance.
			final int randNum = MathUtils.RANDOM.nextInt(5) + 1;
			switch (randNum) {
			case 2:
			case 5:
				LogicHelper.applyHeroSkill();
				break;
			default:
				applied = false;
			}
		}

		return applied;
	}

}
