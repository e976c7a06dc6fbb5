/*
 * Runs the turn cycle of a two-sided archery duel between ships. It tracks whose turn it is, moves
 * the ship and hero on input, turns touch input into an aim, and flies the arrow as a
 * physics-driven entity that tests for collisions each frame. At the end of each turn it tallies
 * hits and statistics. All state is static: the two players, status, last hit and sLeftToRight,
 * plus many GlobalData fields. startNewGame resets counters and calls startNewTurn, which flips
 * sides and hands control to the shoot timer, the AI or the network timer. onChooseAngleNForce
 * stores force and angle in GlobalData and onArrowFlys reads them. onTurnEnd then either moves to
 * the score scene or starts the next turn.
 */
package com.zenvetix.gm.sanguo.chibiwar3.logic;

import android.util.Log;

import com.zenvetix.extend.MinaClientEx;
import com.zenvetix.gm.sanguo.chibiwar3.data.Def;
import com.zenvetix.gm.sanguo.chibiwar3.data.GameConfig;
import com.zenvetix.gm.sanguo.chibiwar3.data.GlobalData;
import com.zenvetix.gm.sanguo.chibiwar3.data.Player;
import com.zenvetix.gm.sanguo.chibiwar3.scene.ScoreScene;

import org.andengine.engine.handler.physics.PhysicsHandler;
import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.util.math.MathUtils;

public class GameWorkflow {

	public static enum STATUS {
		START, MOVING, AIMING, SHOOTING
	}
	
	/**
	 * Stored in sHit by onTurnEnd; it selects which hit and statistics counters are incremented.
	 */
	public static enum HIT {
		NONE, HERO, SHIP
	}

	private static final String TAG = "ChibiWar";

	/**
	 * sPlayer1 starts as the local player and sPlayer2 as an AI; switchToAI can later change a
	 * network player's type.
	 */
	public static Player sPlayer1 = Player.createMyself(0, null);
	public static Player sPlayer2 = Player.createAI(null);
	
	public static STATUS sStatus = STATUS.START;
	public static HIT sHit = HIT.NONE;
	
	/**
	 * True while the left side shoots at the right side. startNewTurn flips it before each turn,
	 * so starting from false the first turn belongs to the left side.
	 */
	public static boolean sLeftToRight = false;
	
	/**
	 * Falls back to sPlayer2 when sPlayer1 is null or on the right, without checking sPlayer2's
	 * side; rightPlayer and getMyself fall back the same way.
	 */
	public static Player leftPlayer() {
		return (sPlayer1 != null && sPlayer1.isLeft()) ? sPlayer1 : sPlayer2;
	}
	
	public static Player rightPlayer() {
		return (sPlayer2 != null && !sPlayer2.isLeft()) ? sPlayer2 : sPlayer1;
	}
	
	public static Player getMyself() {
		return (sPlayer1 != null && sPlayer1.isMyself()) ? sPlayer1 : sPlayer2;
	}
	
	/**
	 * Returns 0 when the ship sprite does not exist yet. startNewTurn stores this value and
	 * onTurnEnd compares against it to count ship moves.
	 */
	public static float getMyShipX() {
		Sprite ship = getMyself().isLeft() ? LogicHelper.instance().getLeftShip() : LogicHelper.instance().getRightShip();
		return (ship != null) ? ship.getX() : 0.0f;
	}
	
	public static Player currentPlayer() {
		return sLeftToRight ? leftPlayer() : rightPlayer();
	}
	
	/**
	 * Converts at most one networked player, checking sPlayer1 first.
	 */
	public static void switchToAI() {
		Log.d(TAG, "switchToAI");
		if (sPlayer1 != null && sPlayer1.isNetwork()) {
			sPlayer1.setType(Player.TYPE.AI);
		} else if (sPlayer2 != null && sPlayer2.isNetwork()) {
			sPlayer2.setType(Player.TYPE.AI);
		}
	}
	
	/**
	 * Asks whether the side whose turn it is belongs to the local player.
	 */
	public static boolean isMyself() {
		Player player = currentPlayer();
		return (player != null && player.isMyself());
	}
	
	public static boolean isNetWork() {
		return (sPlayer1 != null && sPlayer1.isNetwork()) || (sPlayer2 != null && sPlayer2.isNetwork());
	}
	
	/**
	 * 玩家移动战船
	 */
	public static void onPlayerMoveShip(AnimatedSprite hero, Sprite ship, float x, float y, AnimatedSprite wave) {
		// Zero input is ignored. Only x moves the ship, so x = 0.5 shifts it by half the
		// configured maximum movement per call.
		if (x != 0 || y != 0) {
			float xOffset = x * Def.CONFIG_SHIPCONTROL_MAXMOVEMENT;
			Log.d(TAG, "Player moves ship: x = " + x + "  y = " + y + " movement = " + xOffset);

			float dx = hero.getX() + xOffset;
			// The hero may only move within 150 pixels of its initial position
			if (Math.abs(dx - hero.getInitialX()) <= GlobalData.gMaxMovement) {
				// A move that would leave the allowed range is dropped whole rather than clamped
				// to the edge. The ship gets the same offset as the hero so the two stay aligned.
				ship.setPosition(ship.getX() + xOffset, ship.getY());
				hero.setPosition(dx, hero.getY());

				// The sign of the offset picks the wave direction.
				GeneralAnimation.playWaterWaveAnim(ship, wave, xOffset >= 0.0f);
				LogicHelper.updateHeroWithSkills();
				LogicHelper.updateHeroCharming(hero);

				GeneralAnimation.moveCameraToHero(hero, sLeftToRight, true);
			}
		}
	}

	/**
	 * 瞄准方向和力度
	 */
	public static void onChooseAngleNForce(AnimatedSprite hero, Sprite rect, float pTouchX, float pTouchY) {
		if (hero == null) {
			return;
		}

		// Left side: the touch vector's length times the maximum force gives the force. For
		// example, touch (0.5, -0.5) gives atan2 = -45°, so the angle is 45 and is stored as -45,
		// and the force is about 0.707 of the maximum before clamping.
		if (sLeftToRight) {
			float tmpAng = Math.abs(MathUtils.radToDeg((float) Math.atan2(pTouchY, pTouchX)));
			tmpAng = MathUtils.bringToBounds(GlobalData.gPlayerMinShootingAngle, GlobalData.gPlayerMaxShootingAngle, tmpAng);

			float tmpRange = (float) Math.sqrt(Math.pow(pTouchX, 2) + Math.pow(pTouchY, 2)) 
					* Def.CONFIG_PLAYER_MAX_SHOOTING_FORCE;

			tmpRange = MathUtils.bringToBounds(Def.CONFIG_PLAYER_MIN_SHOOTING_FORCE, Def.CONFIG_PLAYER_MAX_SHOOTING_FORCE, tmpRange);

			GlobalData.gPlayerChosenForce = tmpRange;
			GlobalData.gPlayerChosenAngle = -tmpAng;

			Log.d(TAG, "(x, y)(Dat.gPlayerChosenForce, Dat.gPlayerChosenAngle) " + pTouchX + ","
					+ pTouchY + "," + GlobalData.gPlayerChosenForce + "," + GlobalData.gPlayerChosenAngle);

			// The hero leans by a third of the aim angle.
			hero.setRotation(GlobalData.gPlayerChosenAngle / 3);

			if (rect != null) {
				rect.setRotation(GlobalData.gPlayerChosenAngle);
				// Full force scales the indicator to 1.5 on x.
				rect.setScaleX(GlobalData.gPlayerChosenForce / Def.CONFIG_PLAYER_MAX_SHOOTING_FORCE * 1.5f);

				// Above this force the indicator turns green, brighter as the force nears the
				// maximum; otherwise it is white.
				if (555.3333f < GlobalData.gPlayerChosenForce) {
					rect.setColor(0, GlobalData.gPlayerChosenForce / Def.CONFIG_PLAYER_MAX_SHOOTING_FORCE, 0);
				} else {
					rect.setColor(1, 1, 1);
				}
			}
		} else {
			// Right side mirrors the aim. Touch (-0.5, -0.5) gives -135°, plus 180 is 45. atan2
			// never exceeds 180°, so the reset to 0 happens only at exactly 180.
			float tmpAng = MathUtils.radToDeg((float) Math.atan2(pTouchY, pTouchX));

			if (180 <= tmpAng) {
				tmpAng = 0;
			} else {
				tmpAng += 180;
			}

			tmpAng = MathUtils.bringToBounds(GlobalData.gPlayerMinShootingAngle, GlobalData.gPlayerMaxShootingAngle, tmpAng);
			float tmpRange = (float) Math.sqrt(Math.pow(pTouchX, 2) + Math.pow(pTouchY, 2))
					* Def.CONFIG_PLAYER_MAX_SHOOTING_FORCE;

			tmpRange = MathUtils.bringToBounds(Def.CONFIG_PLAYER_MIN_SHOOTING_FORCE, Def.CONFIG_PLAYER_MAX_SHOOTING_FORCE, tmpRange);

			// Force is stored negative so that, with cos and sin of a positive angle, onArrowFlys
			// gets a velocity pointing left and up.
			GlobalData.gPCChosenForce = -tmpRange;
			GlobalData.gPCChosenAngle = tmpAng;

			Log.d(TAG, "(x, y)(Dat.gPCChosenForce, Dat.gPCChosenAngle) " + pTouchX + ","
					+ pTouchY + "," + GlobalData.gPCChosenForce + "," + GlobalData.gPCChosenAngle);

			// Set only in the right-side branch.
			GlobalData.gTmpPlayerHasChosen = true;
			hero.setRotation(GlobalData.gPCChosenAngle / 3);
			if (rect != null) {
				rect.setRotation(GlobalData.gPCChosenAngle);
				rect.setScaleX(tmpRange / Def.CONFIG_PLAYER_MAX_SHOOTING_FORCE * 1.5f);

				if (555.3333f < tmpRange) {
					rect.setColor(0, tmpRange / Def.CONFIG_PLAYER_MAX_SHOOTING_FORCE, 0);
				} else {
					rect.setColor(1, 1, 1);
				}
			}
		}


	}

	/**
	 * 射箭
	 */
	public static void onArrowFlys(final AnimatedSprite hero, final AnimatedSprite vsHero,
								   final Sprite vsShip,
								   final AnimatedSprite arrowInWater,
								   final AnimatedSprite charming,
								   final AnimatedSprite bleeding) {
		if (hero == null) {
			return;
		}

		// Captured so the handler keeps the shooter's direction even after onTurnEnd flips
		// sLeftToRight.
		final boolean left2right = sLeftToRight;

		final AnimatedSprite arrow = LogicHelper.instance().getArrow();
		arrow.setRotation( left2right 
				? GlobalData.gPlayerChosenAngle / 3 
				: -Math.abs(GlobalData.gPCChosenAngle) / 3);

		LogicHelper.instance().showArrow(true);

		float velocityX = 0;
		float velocityY = 0;

		// Angles are in degrees; 0.017453292 converts them to radians
		if (left2right) {

			// Left: force F at angle -45 gives vx = F·cos(-45) > 0 and vy < 0, so the arrow goes
			// right and up. Right: -F at 45 gives vx < 0 and vy < 0.
			velocityX = GlobalData.gPlayerChosenForce
					* ((float) Math.cos(GlobalData.gPlayerChosenAngle * 0.017453292f));
			velocityY = GlobalData.gPlayerChosenForce
					* ((float) Math.sin(GlobalData.gPlayerChosenAngle * 0.017453292f));

		} else {

			velocityX = GlobalData.gPCChosenForce
					* ((float) Math.cos(GlobalData.gPCChosenAngle * 0.017453292f));
			velocityY = GlobalData.gPCChosenForce
					* ((float) Math.sin(GlobalData.gPCChosenAngle * 0.017453292f));

		}
		Log.d(TAG, "Player shoots: VelocityX = " + velocityX + "  VelocityY = " + velocityY);

		// Pans the camera toward the defending hero, passing the horizontal speed.
		GeneralAnimation.moveCameraToHero(vsHero, !left2right, false, Math.abs(velocityX));

		final PhysicsHandler pPH = new PhysicsHandler(arrow) {

			private boolean mPursed = false;
			
			@Override
			public final void onUpdate(float pSecondsElapsed, IEntity pEntity) {
				// The arrow is moved first, so every test below sees the position for this frame.
				super.onUpdate(pSecondsElapsed, pEntity);

				boolean end = true;
				boolean out = false;
				// Test if the arrow is now colliding with the hero
				if (arrow.collidesWith(vsHero)) {
					Log.d(TAG, "arrow collides hero");
					// Return true if the hero dies
					if (!LogicHelper.updateHPBarOnHeroHurt(LogicHelper.instance().getVSHeroHP(), LogicHelper.instance().getVSHeroHurtHP())) {
						// Not dead, it's just hurt
						GeneralAnimation.playHeroHurtEffectAnim(vsHero, arrow, bleeding);
					} else {
						// Dead, let the hero fall down
						LogicHelper.instance().showArrow(false);
						GeneralAnimation.playHeroFallDownEffect(vsHero);
					}
				}
				// Test if the arrow is now colliding with the opponents' ship
				else if (arrow.collidesWith(vsShip)) {
					Log.d(TAG, "arrow collides ship");
					LogicHelper.instance().showArrow(false);
					// Return true if the ship sinks
					if (!LogicHelper.updateHPBarOnShipHurt(LogicHelper.instance().getVSShipHP())) {
						GeneralAnimation.playShipShakeEffect(vsHero, vsShip);
					} else {
						GeneralAnimation.playShipSinkEffect(vsHero, vsShip);
					}
				}
				// Test if the arrow has reached the water line
				else if (Def.CONFIG_GAME_WATERLEVEL <= arrow.getY()) {
					Log.d(TAG, "arrow fall in water");
					GeneralAnimation.playArrowFallinWaterAnim(vsHero, arrow, arrowInWater);
				}
				// Test if the arrow is now out of the screen
				else if (Def.CAMERA_MAX_X < arrow.getX() || Def.CAMERA_MIN_X > pEntity.getX()) {
					Log.d(TAG, "arrow fly out of the screen");
					out = true;
				} else {
					end = false;
					// mPursed limits the purse hit to once per flight; the shown code only logs
					// it.
					if (!mPursed && PurseHelper.getInstance().collidesWith(arrow)) {
						Log.d(TAG, "arrow collides with purse");
						mPursed = true;
					}
				}
				
				// Unregistering stops further updates. Only the off-screen case calls onTurnEnd
				// here.
				if (end) {
					arrow.unregisterUpdateHandler(this);
					PurseHelper.getInstance().showPurse(false);
					// Ends the turn after the purse is hidden, so the next turn's purse stays.
					if (out) {
						onTurnEnd(vsHero);
					}
				} else {
					// atan2 of vy over |vx| keeps the arrow's nose on its path whichever way it
					// flies; the sign flip below mirrors it for right-to-left shots.
					float rotateAngle = MathUtils.radToDeg(MathUtils.atan2(getVelocityY(), Math.abs(getVelocityX())));
					// Plus the turn in this frame at the current angular speed
					rotateAngle += getAngularVelocity() * pSecondsElapsed;
					arrow.setRotation(!left2right ? (-rotateAngle) : rotateAngle);

					FlyPath.drawPathNode((short) 3, (short) 0, left2right, arrow.getX(), arrow.getY());
				}

			}

		};

		// Gravity works only through Y acceleration; the X velocity stays constant.
		pPH.setAccelerationY(Def.CONFIG_CHIBIWORLD_GRAVITY);
		pPH.setVelocityX(velocityX);
		pPH.setVelocityY(velocityY);
		arrow.registerUpdateHandler(pPH);

		FlyPath.undrawPathNodes(left2right, (short) 3, (short) 0);
	}

	/**
	 * Resets both sides' hit counters, hero and ship HP, skill numbers and the local player's
	 * statistics, starts the game clock, then begins the first turn.
	 */
	public static void startNewGame() {
		GlobalData.gLeftHitShip = 0;
		GlobalData.gLeftHitHero = 0;
		GlobalData.gRightHitShip = 0;
		GlobalData.gRightHitHero = 0;
		GlobalData.gLeftHeroHP = Def.CONFIG_GAME_MAXHEROHP;
		GlobalData.gRightHeroHP = Def.CONFIG_GAME_MAXHEROHP;
		GlobalData.gLeftShipHP = Def.CONFIG_GAME_MAXSHIPHP;
		GlobalData.gRightShipHP = Def.CONFIG_GAME_MAXSHIPHP;
		GlobalData.gPlayerSkillNo = 2;
		GlobalData.gPCSkillNo = 2;
		GlobalData.roundTimes = 0;
		GlobalData.skillArrowPlayer = 0;
		GlobalData.skillArrowShip = 0;
		GlobalData.arrowPlayer = 0;
		GlobalData.arrowShip = 0;
		GlobalData.moveShipTimes = 0;
		GlobalData.gameMillisecond = System.currentTimeMillis();
		startNewTurn();
	}
	
	public static void startNewTurn() {
		sStatus = STATUS.START;
		sHit = HIT.NONE;

		GlobalData.gPlayerArrowType = GlobalData.gPCArrowType = GameConfig.CHIBIARROWS_NORMAL;
		GlobalData.gPlayerChosenForce = GlobalData.gPlayerChosenAngle = 0;
		GlobalData.gPCChosenForce = GlobalData.gPCChosenAngle = 0;
		
		// Counts turns, not rounds; onTurnEnd halves it at game over.
		GlobalData.roundTimes++;
		GlobalData.myShipX = getMyShipX();

		// Flipping here hands the turn to the other side; the path nodes of the side no longer
		// shooting are hidden.
		sLeftToRight = !sLeftToRight;
		boolean leftToRight = sLeftToRight;
		
		FlyPath.hidePathNodes(!leftToRight);
		FlyPath.showPathNodes(leftToRight);
		PurseHelper.getInstance().showPurse(true);
		// The AI may move its ship only when LogicHelper.isCharming() is false; it is cleared for
		// all other players.
		GameAI.canMoveShip = false;
		Player player = currentPlayer();
		if (player != null) {
			if (player.isMyself()) {
				LogicHelper.instance().startShootTimer();
			} else if (player.isAI()) {
				GameAI.canMoveShip = !LogicHelper.isCharming();
				GameAI.GameAIStart();
			} else if (player.isNetwork()) {
				LogicHelper.instance().startNetworkTimer();
			}
		}
	}

	public static void onTurnEnd(AnimatedSprite vsHero) {
		onTurnEnd(vsHero, HIT.NONE);
	}

	public static void onTurnEnd(AnimatedSprite vsHero, HIT hit) {
		Log.d(TAG, "onTurnEnd: " + hit);

		sHit = hit;
		LogicHelper.instance().showArrow(false);
		
		boolean leftToRight = sLeftToRight;
		if (leftToRight) {
			// Left side attacks right side
			if (HIT.HERO == hit) {
				GlobalData.gLeftHitHero++;
			} else if (HIT.SHIP == hit) {
				GlobalData.gLeftHitShip++;
			}
		} else {
			// Right side attacks left side
			if (HIT.HERO == hit) {
				GlobalData.gRightHitHero++;
			} else if (HIT.SHIP == hit) {
				GlobalData.gRightHitShip++;
			}
		}
		
		// Statistics are kept only on the local player's turns.
		if (isMyself()) {
			if (getMyShipX() != GlobalData.myShipX) {
				GlobalData.moveShipTimes++;
			}
			
			// The gPlayer fields belong to the left side and the gPC fields to the right side.
			int arrowType = leftToRight ? GlobalData.gPlayerArrowType : GlobalData.gPCArrowType;
			if (arrowType != GameConfig.CHIBIARROWS_NORMAL) {
				if (HIT.HERO == hit) {
					GlobalData.skillArrowPlayer++;
				} else if (HIT.SHIP == hit) {
					GlobalData.skillArrowShip++;
				}
			} else {
				if (HIT.HERO == hit) {
					GlobalData.arrowPlayer++;
				} else if (HIT.SHIP == hit) {
					GlobalData.arrowShip++;
				}
			}
		}
		
		// Reads the defender's HP: the right side's when the left shoots.
		float hurtHP = !leftToRight ? GlobalData.gLeftHeroHP : GlobalData.gRightHeroHP;
		float shipHP = !leftToRight ? GlobalData.gLeftShipHP : GlobalData.gRightShipHP;

		// The game ends only on a hit that drives HP below zero. HP at exactly 0 keeps the game
		// going, and so does any miss.
		if (HIT.NONE != hit && (hurtHP < 0 || shipHP < 0)) {
			// Game over
			LogicHelper.instance().transitScene(ScoreScene.class);
			AudioHelper.instance().releaseForNewStory();

			GlobalData.gameMillisecond = (System.currentTimeMillis() - GlobalData.gameMillisecond);
			// Turns become rounds rounded up: 7 turns give 4 and 6 give 3.
			GlobalData.roundTimes = GlobalData.roundTimes % 2 == 0 ? GlobalData.roundTimes / 2 : (GlobalData.roundTimes / 2 + 1);
			boolean win;
			// sLeftToRight has not flipped yet, so the local player wins when the final hit was
			// theirs.
			win = isMyself();
			MinaClientEx.getInstance().gameOver(win);
		} else {
			// Move the camera back from the arrow to the hero
			GeneralAnimation.moveCameraToHero(vsHero, !leftToRight, false);
			// Flips the turn to the other side, then refreshes the move control for it.
			startNewTurn();
			LogicHelper.instance().updateMoveCtrl();
		}
	}

}
