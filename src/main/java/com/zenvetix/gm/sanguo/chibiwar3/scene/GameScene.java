/*
 * Runs one turn-based shooting match between a left and a right side, building ships, heroes, HP
 * bars, milestones and on-screen controls from named entities, then turning touches into moving,
 * aiming and shooting. GameWorkflow.sStatus (START, MOVING, AIMING, SHOOTING) and
 * GameWorkflow.sLeftToRight are shared with the logic classes; the getHero/getShip/getVS...
 * accessors use that flag to pick the acting and opposing side, so other code can act on this
 * scene through them. Two countdowns, one for the shot and one for the network wait, redraw a
 * digit on each tick and hand the turn on when they reach zero. In network games, shots and moves
 * go out through MinaClientEx, and the opponent's moves and shots are replayed in dispatchMessage.
 * The sprite fields read by the timers and message handling are filled in onStart.
 */
package com.zenvetix.gm.sanguo.chibiwar3.scene;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.zenvetix.andengine.WSWAndEngineActivity;
import com.zenvetix.andengine.entity.Image;
import com.zenvetix.andengine.scene.SceneBase;
import com.zenvetix.andengine.time.IntervalTimer;
import com.zenvetix.andengine.time.Timer;
import com.zenvetix.extend.MinaClientEx;
import com.zenvetix.gm.sanguo.chibiwar3.ChibiWarEnActivity;
import com.zenvetix.gm.sanguo.chibiwar3.data.Def;
import com.zenvetix.gm.sanguo.chibiwar3.data.GameConfig;
import com.zenvetix.gm.sanguo.chibiwar3.data.GameString;
import com.zenvetix.gm.sanguo.chibiwar3.data.GlobalData;
import com.zenvetix.gm.sanguo.chibiwar3.data.Player;
import com.zenvetix.gm.sanguo.chibiwar3.logic.AimingLine;
import com.zenvetix.gm.sanguo.chibiwar3.logic.AimingLineEx;
import com.zenvetix.gm.sanguo.chibiwar3.logic.FlyPath;
import com.zenvetix.gm.sanguo.chibiwar3.logic.GameAI;
import com.zenvetix.gm.sanguo.chibiwar3.logic.GameWorkflow;
import com.zenvetix.gm.sanguo.chibiwar3.logic.GeneralAnimation;
import com.zenvetix.gm.sanguo.chibiwar3.logic.LogicHelper;
import com.zenvetix.gm.sanguo.chibiwar3.logic.PurseHelper;
import com.zenvetix.msg.Message;
import com.zenvetix.msg.MessageHandler;
import com.zenvetix.msg.mina.body.Body;
import com.zenvetix.msg.mina.chibiwar3.ChiBiWar3Body;
import com.zenvetix.util.AppHelper;
import com.zenvetix.util.EntityHelper;
import com.zenvetix.util.NetUtilEx;
import com.zenvetix.util.TimerUtil;
import com.zenvetix.util.WSWEntity;

import org.andengine.engine.camera.hud.HUD;
import org.andengine.engine.camera.hud.controls.AnalogOnScreenControl;
import org.andengine.engine.camera.hud.controls.BaseOnScreenControl;
import org.andengine.entity.Entity;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.math.MathUtils;

/**
 * Registered as the MinaClientEx message handler in onStart and removed in onStop; it is also the
 * listener for both countdown timers.
 */
public class GameScene extends SceneBase implements IntervalTimer.IntervalTimerListener, MessageHandler{
	private static final String TAG = "ChibiWar";

	/**
	 * Seconds left for the current shot; onTick lowers it by one per tick and startShootTimer
	 * resets it to GameConfig.TIME_SHOOT.
	 */
	private int mShootTime = GameConfig.TIME_SHOOT;
	/**
	 * Replaced on every tick by TimerUtil.destroyAndCreate, so onTick compares against the current
	 * field value; set to the result of TimerUtil.destroy when stopped.
	 */
	private Timer mShootTimer = null;

	/**
	 * Seconds left to wait for the opponent; startNetworkTimer resets it to
	 * GameConfig.TIME_NETWORK.
	 */
	private int mNetworkTime = GameConfig.TIME_NETWORK;
	private Timer mNetworkTimer = null;
	
	/**
	 * Built once on the UI thread by showReturnDialog and reused; hideReturnDialog dismisses it
	 * and clears the field.
	 */
	private AlertDialog mReturnDialog = null;
	
	/**
	 * Left and right versions of each sprite; the getters below choose between them from
	 * GameWorkflow.sLeftToRight.
	 */
	private AnimatedSprite mLeftShip = null;
	private AnimatedSprite mRightShip = null;
	private AnimatedSprite mLeftHero = null;
	private AnimatedSprite mRightHero = null;
	private AnimatedSprite mLeftSkill = null;
	private AnimatedSprite mRightSkill = null;
	private AnimatedSprite mLeftSkillNo = null;
	private AnimatedSprite mRightSkillNo = null;
	/**
	 * Hurt versions of the heroes, created hidden at the same place as the normal hero sprites.
	 */
	private AnimatedSprite mLeftHeroHurt = null;
	private AnimatedSprite mRightHeroHurt = null;

	private AnimatedSprite mArrow = null;
	private Image mDirection = null;
	private AnimatedSprite mArrowInWater = null;
	private AnimatedSprite mCharming = null;
	private AnimatedSprite mBleeding = null;
	private AnimatedSprite mWave = null;
	private AnimatedSprite mSkillAnim = null;
	
	private AnalogOnScreenControl mMoveCtrl = null;
	/**
	 * Six distance markers; updateMileStones spaces them in a row, and each index also picks that
	 * stone's frame.
	 */
	private AnimatedSprite[] mMileStones = new AnimatedSprite[6];

	private Sprite mLeftShipHP = null;
	private Sprite mRightShipHP = null;
	private Sprite mLeftHeroHP = null;
	private Sprite mRightHeroHP = null;
	private AnimatedSprite mLeftHeroHurtHP = null;
	private AnimatedSprite mRightHeroHurtHP = null;
	
	/* for aiming direction */
	private float mStartForceX = 0;
	/**
	 * Touch point where aiming began; the drag distance from it sets angle and force.
	 */
	private float mStartForceY = 0;
	/**
	 * Point at which the aiming line was last redrawn; it is redrawn only after the finger moves 5
	 * pixels or more on either axis.
	 */
	private int mPrevForceX = 0;
	private int mPrevForceY = 0;
	
	public GameScene(){
		super(false);
	}
	
	@Override
	protected void onUnload() {
		// Hides the path nodes for both boolean variants, then empties the FlyPath pools before
		// the base unload runs.
		FlyPath.hidePathNodes(true);
		FlyPath.hidePathNodes(false);
		FlyPath.clearPathPools();

		super.onUnload();
	}
	
	@Override
	public void onStart() {
		super.onStart();

		// LogicHelper receives this scene before any other LogicHelper call here, such as showBg,
		// isCharming in updateMoveCtrl, or applyHeroSkill.
		LogicHelper.init(this);
		LogicHelper.showBg();
		
		/* for ballistic path */
		AimingLine.instance().setBoundsY(Float.MIN_VALUE, Def.CONFIG_GAME_WATERLEVEL);
		
		// Each name label is aligned toward its own side of the screen; setText returns null when
		// there is no such entity, hence the checks.
		Text name = EntityHelper.setText(mEntityManager, "name1", GameWorkflow.leftPlayer().getName());
		if(name != null)
			name.setHorizontalAlign(HorizontalAlign.LEFT);

		name = EntityHelper.setText(mEntityManager, "name2", GameWorkflow.rightPlayer().getName());
		if(name != null)
			name.setHorizontalAlign(HorizontalAlign.RIGHT);
		
		// From here on, server messages arrive in dispatchMessage until onStop removes this
		// handler.
		MinaClientEx.getInstance().setMessageHandler(this);
		
		FlyPath.initPaths();
		
		/* for hud */
		HUD hud = getHud();
		if(hud != null){
			// The hero icons rest on the frame whose index is the chosen hero number.
			Entity entity = EntityHelper.getEntity(this, "heroLeftIcon");
			if(entity != null && entity instanceof AnimatedSprite)
				((AnimatedSprite)entity).stopAnimation(GlobalData.gLeftHero);
			
			entity = EntityHelper.getEntity(this, "heroRightIcon");
			if(entity != null && entity instanceof AnimatedSprite)
				((AnimatedSprite)entity).stopAnimation(GlobalData.gRightHero);
			
			mLeftSkill = (AnimatedSprite)EntityHelper.getEntity(mEntityManager, "leftSkill");
			mRightSkill = (AnimatedSprite)EntityHelper.getEntity(mEntityManager, "rightSkill");
			mLeftSkillNo = (AnimatedSprite)EntityHelper.getEntity(mEntityManager, "leftSkillNo");
			mRightSkillNo = (AnimatedSprite)EntityHelper.getEntity(mEntityManager, "rightSkillNo");
			
			// Each skill button shows its player's skill icon frame; registering it on the HUD
			// routes its touches to the listener set below.
			if(mLeftSkill != null){
				mLeftSkill.stopAnimation(GameWorkflow.leftPlayer().getSkillIcon());
				hud.registerTouchArea(mLeftSkill);
			}
			
			if(mRightSkill != null){
				mRightSkill.stopAnimation(GameWorkflow.rightPlayer().getSkillIcon());
				hud.registerTouchArea(mRightSkill);
			}

			if(mLeftSkillNo != null){
				// The skill-count sprites start on frame 2; updateSkillNo later sets their frames
				// from the skill counts.
				mLeftSkillNo.stopAnimation(2);
				hud.registerTouchArea(mLeftSkillNo);
			}
			
			if(mRightSkillNo != null){
				mRightSkillNo.stopAnimation(2);
				hud.registerTouchArea(mRightSkillNo);
			}
			
			hud.setOnAreaTouchListener(new Scene.IOnAreaTouchListener() {
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
						Scene.ITouchArea pTouchArea, float pTouchAreaLocalX,
						float pTouchAreaLocalY) {
					Log.d(TAG, "hud onAreaTouched");
					// A skill fires only on the local player's turn, on touch down, and only from
					// the buttons of the side that is acting (left when sLeftToRight is true);
					// returning false leaves the touch unconsumed.
					if(GameWorkflow.isMyself() && pTouchArea != null && pSceneTouchEvent != null){
						if(pSceneTouchEvent.isActionDown()){
							if((GameWorkflow.sLeftToRight && (pTouchArea.equals(mLeftSkill) || pTouchArea.equals(mLeftSkillNo))) ||
									(!GameWorkflow.sLeftToRight && (pTouchArea.equals(mRightSkill) || pTouchArea.equals(mRightSkillNo)))){
								LogicHelper.applyHeroSkill();
							}
						}
					}

					return false;
				}
			});
		}
		
		/* init controller */
		AnalogOnScreenControl controller = EntityHelper.creatAnalogCtrl(this, "shipctrlbase",
				"shipctrlknob", 0.1f, 400, 450, GlobalData.smoothCamera,
				new AnalogOnScreenControl.IAnalogOnScreenControlListener() {

					// Hero x last sent to the server as a move.
					private int mPrevX = 0;

					private boolean canMove() {
						// The ship can move only on the local player's turn and not while an arrow
						// is in flight.
						return GameWorkflow.isMyself() && GameWorkflow.sStatus != GameWorkflow.STATUS.SHOOTING;
					}

					@Override
					public void onControlChange(
							BaseOnScreenControl pBaseOnScreenControl,
							float pValueX, float pValueY) {
						AnimatedSprite hero = getHero();
						if (canMove() && hero != null) {
							GameWorkflow.onPlayerMoveShip(hero, getShip(),
									pValueX, pValueY, mWave);
							int curX = (int) hero.getX();

							if (GameWorkflow.isNetWork()) {
								// A move is sent only once the hero has shifted more than 6 pixels
								// since the last send; from x=100, moving to 105 sends nothing,
								// while 107 sends and becomes the new reference.
								if (Math.abs(mPrevX - curX) > 6) {
									mPrevX = curX;
									MinaClientEx.getInstance().move(curX);
								}
							}
						}
					}

					@Override
					public void onControlClick(
							AnalogOnScreenControl pAnalogOnScreenControl) {
						if (canMove()) {
							// A click marks the turn as MOVING, one of the two states in which
							// updateMoveCtrl keeps the stick visible.
							GameWorkflow.sStatus = GameWorkflow.STATUS.MOVING;
						}
					}
				});
		if(controller != null){
			mMoveCtrl = controller;
			mScene.setChildScene(controller);
		}
		
		/* LayerShip */
		int leftIndex = Math.abs(MathUtils.RANDOM.nextInt()) % 2;
		mLeftShip = (AnimatedSprite)EntityHelper.getEntity(mEntityManager, "shipLeft");
		if(mLeftShip != null)
			mLeftShip.stopAnimation(leftIndex);
		
		int rightIndex = (leftIndex + 1) % 2;
		mRightShip = (AnimatedSprite)EntityHelper.getEntity(mEntityManager, "shipRight");
		if(mRightShip != null){
			mRightShip.stopAnimation(rightIndex);
			// The right ship is mirrored so it faces the left one.
			mRightShip.setFlippedHorizontal(true);
		}
		
		Log.d("POS", "left ship: (x, y)(w, h)(" + mLeftShip.getX() + ", " + mLeftShip.getY() + ")(" + mLeftShip.getWidth() + ", " + mLeftShip.getHeight());
		Log.d("POS", "right ship: (x, y)(w, h)(" + mRightShip.getX() + ", " + mRightShip.getY() + ")(" + mRightShip.getWidth() + ", " + mRightShip.getHeight());
		
		/* LayerHero */
		Entity entity = EntityHelper.getEntity(mEntityManager, "layerHero");
		if(entity != null){
			final int kGapX = 5;
			final float kGapY = 1.5f;

			// Heroes sit on their ships: x at 15% (left) or 38% (right) of the ship width, y at
			// 45% of the ship height above the ship's top, plus a drop of (int)(frame * 5 * 1.5).
			// For a ship at y=500 with height 200 on frame 1, that gives 500 - 90 + 7 = 417.
			int leftx = (int)(mLeftShip.getX() + 0.15f * mLeftShip.getWidth());
			int lefty = (int)(mLeftShip.getY() - 0.45f * mLeftShip.getHeight()) + (int)(leftIndex * kGapX * kGapY);
			
			int rightx = (int)(mRightShip.getX() + 0.38f * mRightShip.getWidth());
			int righty = (int)(mRightShip.getY() - 0.45f * mRightShip.getHeight()) + (int)(rightIndex * kGapX * kGapY);
			
			AnimatedSprite hero = WSWEntity.createAnimatedSprite(this, leftx, lefty, "hero" + GlobalData.gLeftHero);
			if(hero != null){
				hero.stopAnimation(0);
				// The rotation pivot sits 20 pixels below the sprite's center.
				hero.setRotationCenter(hero.getWidth() / 2, hero.getHeight() / 2 + 20);
				entity.attachChild(hero);
				mLeftHero = hero;
				Log.d("POS", "left hero: (x, y)(w, h)(" + hero.getX() + ", " + hero.getY() + ")(" + hero.getWidth() + ", " + hero.getHeight());
			}
			
			// The hurt sprite overlays the normal hero at the same spot and stays hidden until
			// shown elsewhere; getVSHeroHurt returns the opponent's.
			hero = WSWEntity.createAnimatedSprite(this, leftx, lefty, "herohurt" + GlobalData.gLeftHero);
			if(hero != null){
				hero.stopAnimation(0);
				hero.setRotationCenter(hero.getWidth() / 2, hero.getHeight() / 2 + 20);
				entity.attachChild(hero);
				hero.setVisible(false);
				mLeftHeroHurt = hero;
			}
			
			hero = WSWEntity.createAnimatedSprite(this, rightx, righty, "hero" + GlobalData.gRightHero);
			if(hero != null){
				hero.stopAnimation(0);
				hero.setRotationCenter(hero.getWidth() / 2, hero.getHeight() / 2 + 20);
				hero.setFlippedHorizontal(true);
				entity.attachChild(hero);
				mRightHero = hero;
				Log.d("POS", "right hero: (x, y)(w, h)(" + hero.getX() + ", " + hero.getY() + ")(" + hero.getWidth() + ", " + hero.getHeight());
			}
			
			hero = WSWEntity.createAnimatedSprite(this, rightx, righty, "herohurt" + GlobalData.gRightHero);
			if(hero != null){
				hero.stopAnimation(0);
				hero.setRotationCenter(hero.getWidth() / 2, hero.getHeight() / 2 + 20);
				hero.setFlippedHorizontal(true);
				entity.attachChild(hero);
				hero.setVisible(false);
				mRightHeroHurt = hero;
			}
			
			// Each stone is created at (400, 450) and rests on frame i; updateMileStones(0) then
			// moves them into their row.
			for(int i = 0; i < mMileStones.length; ++i){
				AnimatedSprite stone = WSWEntity.createAnimatedSprite(this, 400, 450, "milestones");
				if(stone != null){
					mMileStones[i] = stone;
					stone.stopAnimation(i);
					entity.attachChild(stone);
				}
			}
			
			updateMileStones(0);
		}
		
		/* arrow */
		mArrow = (AnimatedSprite)EntityHelper.getEntity(mEntityManager, "arrow");
		if(mArrow != null)
			mArrow.stopAnimation(0);
		
		// Direction indicator shown while aiming and hidden when a shot fires or aiming is
		// cancelled.
		mDirection = (Image)mEntityManager.getEntity("direction");
		
		mArrowInWater = (AnimatedSprite)EntityHelper.getEntity(mEntityManager, "arrowInWater");
		if(mArrowInWater != null)
			mArrowInWater.stopAnimation(0);

		mCharming = (AnimatedSprite)EntityHelper.getEntity(mEntityManager, "charming");
		if(mCharming != null)
			mCharming.stopAnimation(0);

		mBleeding = (AnimatedSprite)EntityHelper.getEntity(mEntityManager, "bleeding");
		if(mBleeding != null)
			mBleeding.stopAnimation(0);

		mWave = (AnimatedSprite)EntityHelper.getEntity(mEntityManager, "animwaves");
		if(mWave != null)
			mWave.stopAnimation(0);
		
		mSkillAnim = (AnimatedSprite)EntityHelper.getEntity(mEntityManager, "animheroinskill");
		if(mSkillAnim != null)
			mSkillAnim.stopAnimation(0);
		
		/* hp */
		mLeftShipHP = (Sprite)EntityHelper.getEntity(mEntityManager, "leftShipHP");
		// Left bars scale about a point near their left edge and right bars about one near their
		// right edge, so a shrinking bar stays pinned to its outer edge.
		if(mLeftShipHP != null)
			mLeftShipHP.setScaleCenterX(0.5f);
		
		mRightShipHP = (Sprite)EntityHelper.getEntity(mEntityManager, "rightShipHP");
		if(mRightShipHP != null)
			mRightShipHP.setScaleCenterX(mRightShipHP.getWidth() - 0.5f);
		
		mLeftHeroHP = (Sprite)EntityHelper.getEntity(mEntityManager, "leftHeroHP");
		if(mLeftHeroHP != null)
			mLeftHeroHP.setScaleCenterX(0.5f);

		mRightHeroHP = (Sprite)EntityHelper.getEntity(mEntityManager, "rightHeroHP");
		if(mRightHeroHP != null)
			mRightHeroHP.setScaleCenterX(mRightHeroHP.getWidth() - 0.5f);
		
		mLeftHeroHurtHP = (AnimatedSprite)EntityHelper.getEntity(mEntityManager, "leftHeroHurtHP");
		if(mLeftHeroHurtHP != null){
			// Each hurt-HP bar takes its frame from the opposing player's skill icon (the left bar
			// from the right player and vice versa) and starts at full width.
			mLeftHeroHurtHP.stopAnimation(LogicHelper.getHeroHPHurtTiledIndex(GameWorkflow.rightPlayer().getSkillIcon()));
			mLeftHeroHurtHP.setScaleCenterX(0.5f);
			mLeftHeroHurtHP.setScaleX(1);
		}
		
		mRightHeroHurtHP = (AnimatedSprite)EntityHelper.getEntity(mEntityManager, "rightHeroHurtHP");
		if(mRightHeroHurtHP != null){
			mRightHeroHurtHP.stopAnimation(LogicHelper.getHeroHPHurtTiledIndex(GameWorkflow.leftPlayer().getSkillIcon()));
			mRightHeroHurtHP.setScaleCenterX(mRightHeroHurtHP.getWidth() - 0.5f);
			mRightHeroHurtHP.setScaleX(1);
		}
		
		/* game start */
		GameWorkflow.startNewGame();
		GeneralAnimation.moveCameraToHero(mLeftHero, mRightHero);
		updateMoveCtrl();
	}

	@Override
	public void onTick(IntervalTimer timer) {
		// Each tick hides the old digit, counts down, shows the new one and recreates the timer
		// while time remains; from 1 it hides "1", shows "0", and the timer is not recreated.
		if(timer == mShootTimer){
			showTime(mShootTime, false);
			--mShootTime;
			showTime(mShootTime, true);

			boolean hasTimer = mShootTime > 0;
			mShootTimer = TimerUtil.destroyAndCreate(mShootTimer, hasTimer, 1, this);
			// At zero, an aiming player fires with the angle and force chosen so far, using the
			// same steps as a touch release; any other state except SHOOTING starts GameAI and
			// refreshes the stick.
			if(!hasTimer){
				// stopShootTimer also hides the digit for the count, which is now 0.
				stopShootTimer();
				if (GameWorkflow.STATUS.AIMING == GameWorkflow.sStatus) {
					GameWorkflow.sStatus = GameWorkflow.STATUS.SHOOTING;
					
					mDirection.hide();
					AimingLineEx.hide();
					
					sendShootData();
					
					GeneralAnimation.playHeroShootAnim(getHero(), getVSHero(), getVSShip(), mArrowInWater, mCharming, mBleeding);
					mWave.setVisible(false);
				}else if (GameWorkflow.STATUS.SHOOTING != GameWorkflow.sStatus){
					GameAI.GameAIStart();
				
					updateMoveCtrl();
				}
			}
		}else if(timer == mNetworkTimer){
			showTime(mNetworkTime, false);
			--mNetworkTime;
			showTime(mNetworkTime, true);

			boolean hasTimer = mNetworkTime > 0;
			mNetworkTimer = TimerUtil.destroyAndCreate(mNetworkTimer, hasTimer, 1, this);
			// When the wait runs out, the dialog closes and the game is closed on the server.
			// Offline, the player sees the timeout and returns to the menu; online, the turn
			// passes to AI and GameAI starts if the current player is AI, moving only when not
			// charmed.
			if(!hasTimer){
				hideReturnDialog();
		
				MinaClientEx.getInstance().gameClose();
				if(!NetUtilEx.isOnline()){
					MinaClientEx.getInstance().showConnectTimeOut();
					this.transitScene(MenuScene.class);
				}else{
					/* timeout here */
					GameWorkflow.switchToAI();
					Player player = GameWorkflow.currentPlayer();
					if(player != null && player.isAI()){
						GameAI.canMoveShip = !LogicHelper.isCharming();
						GameAI.GameAIStart();
					}
				}
			}
		}
	}

	private void showTime(int timer, boolean show) {
		// Only counts from 0 to 15 are drawn. If no entity is named after the digit, a positive
		// shown count goes into the "timer" text instead; for example showTime(20, true) does
		// nothing, and showTime(7, true) with no "7" entity sets the text to "7".
		if(timer >= 0 && timer <= 15){
			Entity entity = EntityHelper.showEntity(mEntityManager, String.valueOf(timer), show);
			if(entity == null){
				if(show && timer > 0)
					EntityHelper.setText(mEntityManager, "timer", String.valueOf(timer));
			}
		}
	}
	
	public void stopShootTimer() {
		// The hidden digit is the current count, so this hides whatever digit the countdown last
		// showed.
		mShootTimer = TimerUtil.destroy(mShootTimer);
		showTime(mShootTime, false);
	}

	public void startShootTimer() {
		// Stopping first hides the old digit and drops any running timer before the count is
		// reset.
		stopShootTimer();
		
		mShootTime = GameConfig.TIME_SHOOT;
		showTime(mShootTime, true);

		mShootTimer = TimerUtil.destroyAndCreate(mShootTimer, true, 1, this);
	}
	
	public void stopNetworkTimer() {
		mNetworkTimer = TimerUtil.destroy(mNetworkTimer);
		showTime(mNetworkTime, false);
	}

	public void startNetworkTimer() {
		// Stopping first hides the previous digit and ends any running wait before the count
		// restarts.
		stopNetworkTimer();

		mNetworkTime = GameConfig.TIME_NETWORK;
		showTime(mNetworkTime, true);

		mNetworkTimer = TimerUtil.destroyAndCreate(mNetworkTimer, true, 1, this);
	}
	
	public void updateSkillNo(){
		// Counts are shown as tile indices: the left sprite uses the player's count and the right
		// sprite the PC's.
		if(mLeftSkillNo != null)
			mLeftSkillNo.setCurrentTileIndex(GlobalData.gPlayerSkillNo);
		
		if(mRightSkillNo != null)
			mRightSkillNo.setCurrentTileIndex(GlobalData.gPCSkillNo);
	}
	
	public void updateMoveCtrl(){
		if(mMoveCtrl != null){
			// The stick is hidden while charmed, and the "cannot move" flag then appears centered
			// over the acting ship, 15 pixels below its top.
			boolean show = !LogicHelper.isCharming();

			final Sprite flag = (Sprite)EntityHelper.getEntity(this, "shipcannotmove");
			if(flag != null){
				flag.setVisible(!show);

				final Sprite ship = getShip();
				if(!show && ship != null){
					flag.setPosition(ship.getX() + ship.getWidth() / 2 - flag.getWidth() / 2,  
							ship.getY() + 15);
				}
			}
			
			// The stick also needs the local player's turn and START or MOVING status;
			// GameAI.canMoveShip is set to the same result.
			show = show && GameWorkflow.isMyself() && (GameWorkflow.STATUS.START == GameWorkflow.sStatus || GameWorkflow.STATUS.MOVING == GameWorkflow.sStatus);
			
			mMoveCtrl.setVisible(show);
			GameAI.canMoveShip = show;
		}
	}
	
	public void updateMileStones(float extra){
		// Stones sit 30 pixels below the left hero's bottom (or at y=886 with no left hero) when
		// extra is 0 or less; otherwise they stand on extra, at extra minus the stone height. x
		// starts 150 to the left of the left hero's initial x and advances by rightx / 4. With the
		// left hero at 100 and the right hero at 600 and 100 wide, step = 175 and the stones land
		// at -50, 125, 300, 475, 650 and 825.
		if (mMileStones != null && mMileStones[0] != null) {
			AnimatedSprite stone = mMileStones[0];
			float y = extra <= 0 ? (mLeftHero != null ? mLeftHero.getY()
					+ mLeftHero.getHeight() + 30f : 886f) : extra
					- stone.getHeight();

			float leftx = mLeftHero != null ? mLeftHero.getInitialX() : 0;
			float rightx = mRightHero != null ? mRightHero.getInitialX()
					+ mRightHero.getWidth() : 800f - leftx;
			float step = rightx / 4f;
			float x = leftx - 150f;

			for (int i = 0; i < mMileStones.length; ++i) {
				stone = mMileStones[i];

				if (stone != null) {
					// The MoveModifier glides each stone from its current spot to the target over
					// 0.88 seconds.
					stone.registerEntityModifier(new MoveModifier(0.88f,
							stone.getX(), x, stone.getY(), y));
					stone.setPosition(x, y);
				}

				x += step;
			}
		}
	}
	
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		if(getScene() == pScene){
			boolean isMyself = GameWorkflow.isMyself();
			// A touch down during START on the local turn begins aiming if it lands in the ship
			// box, widened by one ship width on each side, or in the hero box widened by the same
			// amount; with the ship at x=100 and 200 wide, x from -100 to 500 counts, within the
			// ship's height.
			if(isMyself && GameWorkflow.STATUS.START == GameWorkflow.sStatus && pSceneTouchEvent.getAction() == TouchEvent.ACTION_DOWN){
				float x = pSceneTouchEvent.getX();
				float y = pSceneTouchEvent.getY();
				boolean touched = false;
				final Sprite ship = getShip();
				final float offset = ship.getWidth();

				touched = x >= ship.getX() - offset && x <= ship.getX()
						+ ship.getWidth() + offset
						&& y >= ship.getY()
						&& y <= ship.getY() + ship.getHeight();
				if (!touched) {
					final AnimatedSprite hero = getHero();
					touched = x >= hero.getX() - offset && x <= hero.getX()
							+ hero.getWidth() + offset && y >= hero.getY()
							&& y <= hero.getY() + hero.getHeight();
				}
				
				if(touched){
					// AIMING makes the updateMoveCtrl call below hide the stick.
					GameWorkflow.sStatus = GameWorkflow.STATUS.AIMING;
					
					/* aiming */
					mStartForceX = x;
					mStartForceY = y;
					mPrevForceX = (int)mStartForceX;
					mPrevForceY = (int)mStartForceY;
					
					GeneralAnimation.playHeroAimingAnim(getHero(), mDirection.getEntity());
					updateMoveCtrl();
				}
			}else if(isMyself && GameWorkflow.STATUS.AIMING == GameWorkflow.sStatus){
				switch (pSceneTouchEvent.getAction()) {
				case TouchEvent.ACTION_MOVE:
					float x = pSceneTouchEvent.getX();
					float y = pSceneTouchEvent.getY();
					
					// The drag from the start point is divided by 800. Horizontally it is clamped
					// to [0,1] when firing left to right and to [-1,0] otherwise, and vertically
					// always to [-1,0]; starting at (500,400) and dragging to (340,560) gives
					// k=0.2 and m=-0.2.
					float k = (mStartForceX - x) / 800f;
					float m = (mStartForceY - y) / 800f;
					
					float m_k = 0;
					
					if(GameWorkflow.sLeftToRight){
						m_k =  Math.max(0, Math.min(k, 1));
						m = Math.max(-1, Math.min(m, 0));
					}else{
						m_k =  Math.max(-1, Math.min(k, 0));
						m = Math.max(-1, Math.min(m, 0));
					}
					
					GameWorkflow.onChooseAngleNForce(getHero(), mDirection.getEntity(), m_k, m);

					// Angle and force update on every move, but the aiming line is redrawn only
					// after 5 pixels of movement since the last redraw.
					if(Math.abs(mPrevForceX - (int)x) >= 5 || Math.abs(mPrevForceY - (int)y) >= 5){
						mPrevForceX = (int)x;
						mPrevForceY = (int)y;
						
						AimingLineEx.show(getHero());
					}
					break;
				case TouchEvent.ACTION_UP:
					// Release fires: the countdown stops, the aim visuals hide, the shot is sent
					// (network games only), the shoot animation plays and the wave hides.
					GameWorkflow.sStatus = GameWorkflow.STATUS.SHOOTING;
					stopShootTimer();
					
					mDirection.hide();
					AimingLineEx.hide();
					
					sendShootData();
					
					GeneralAnimation.playHeroShootAnim(getHero(), getVSHero(), getVSShip(), mArrowInWater, mCharming, mBleeding);
					mWave.setVisible(false);
					break;
				case TouchEvent.ACTION_CANCEL:
				case TouchEvent.ACTION_OUTSIDE:
					// Cancel returns to START without firing; the shot countdown keeps running.
					GameWorkflow.sStatus = GameWorkflow.STATUS.START;
					mDirection.hide();
					break;
				}
			}
		}
		
		return false;
	}
	
	@Override
	public void onStop() {
		// The camera center is restored and both countdowns stop, hiding their digits, before the
		// handler is removed and the base stop runs.
		GlobalData.smoothCamera.restoreOriginalCenter();
		
		stopShootTimer();
		stopNetworkTimer();
		
		hideReturnDialog();
		
		MinaClientEx.getInstance().removeMessageHandler(this);
		((ChibiWarEnActivity)ChibiWarEnActivity.getInstance()).hideAD();

		super.onStop();
	}
	
	@Override
	public boolean onPressBack() {
		// Back opens the confirm dialog; returning true consumes the key.
		showReturnDialog();
		
		return true;
	}
	
	@Override
	public void onEnginePaused() {
		super.onEnginePaused();
	}
	
	public void hideReturnDialog(){
		// On the UI thread, like showReturnDialog, so a dialog made there is never missed.
		AppHelper.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if(mReturnDialog != null){
					mReturnDialog.dismiss();
					mReturnDialog = null;
				}
			}
		});
	}
	
	public void showReturnDialog(){
		AppHelper.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// The positive button closes the game on the server and goes to the menu, while
				// the negative one only dismisses; titles and labels come from
				// GameString.getAlert() at indices 2 to 5.
				if(mReturnDialog == null){
					mReturnDialog = new AlertDialog.Builder(WSWAndEngineActivity.getInstance())
						.setTitle(GameString.getAlert()[3])
						.setMessage(GameString.getAlert()[4])
						.setPositiveButton(GameString.getAlert()[2],
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										MinaClientEx.getInstance().gameClose();
										transitScene(MenuScene.class);
									}
								})
						.setNegativeButton(GameString.getAlert()[5],
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										
									}
								}).create();
				}
				
				mReturnDialog.show();
			}
		});
	}
	
	/**
	 * These getters read sLeftToRight on each call, so they follow turn changes; getHero is the
	 * acting side and getVSHero the opponent.
	 */
	public AnimatedSprite getHero(){return GameWorkflow.sLeftToRight ? mLeftHero : mRightHero;}
	public AnimatedSprite getVSHero(){return !GameWorkflow.sLeftToRight ? mLeftHero : mRightHero;}
	public AnimatedSprite getVSHeroHurt(){return !GameWorkflow.sLeftToRight ? mLeftHeroHurt : mRightHeroHurt;}
	
	public Sprite getShip(){return GameWorkflow.sLeftToRight ? mLeftShip : mRightShip;}
	public Sprite getVSShip(){return !GameWorkflow.sLeftToRight ? mLeftShip : mRightShip;}
	
	public Sprite getLeftShip(){return mLeftShip;}
	public Sprite getRightShip(){return mRightShip;}
	
	/**
	 * Places the arrow 45 pixels right of the hero's x when firing left to right (10 otherwise)
	 * and 40 down, mirrored for right to left; the arrow is returned even when it is not
	 * repositioned.
	 */
	public AnimatedSprite getArrow(){
		if(mArrow != null){
			Sprite hero = getHero();
			if(hero != null){
				boolean leftToRight = GameWorkflow.sLeftToRight;
				float x = hero.getX() + (leftToRight ? 45 : 10);
				float y = hero.getY() + 40;
	
				mArrow.setPosition(x, y);
				mArrow.setFlippedHorizontal(!leftToRight);
			}
		}
		
		return mArrow;
	}
	
	/**
	 * A hidden arrow stops animating. A shown arrow takes the acting side's arrow type as its
	 * tile, and non-normal types loop through tiles type, type+7 and type+14 at 100 ms each; type
	 * 2 cycles 2, 9, 16.
	 */
	public void showArrow(boolean show){
		if(mArrow != null){
			if(!show)
				mArrow.stopAnimation();
			else{
				final int arrowType = GameWorkflow.sLeftToRight ? GlobalData.gPlayerArrowType : GlobalData.gPCArrowType;
				mArrow.setCurrentTileIndex(arrowType);
				
				if(arrowType != GameConfig.CHIBIARROWS_NORMAL){
					final long frameDuration[] = {100, 100, 100};
					final int frameIndex[] = {arrowType, arrowType + 7, arrowType + 14};

					mArrow.animate(frameDuration, frameIndex, Integer.MAX_VALUE);
				}
			}
			mArrow.setVisible(show);
		}
	}
	
	public AnimatedSprite getSkillAnim(){return mSkillAnim;}
	public AnimatedSprite getWave(){return mWave;}
	
	public AnimatedSprite getArrowInWater(){return mArrowInWater;}
	public AnimatedSprite getBleeding(){return mBleeding;}
	public AnimatedSprite getCharming(){return mCharming;}

	/**
	 * Looked up by name on each call rather than cached.
	 */
	public Sprite getExtraHurt(){return (Sprite)EntityHelper.getEntity(this, "extrahurtfont");}
	
	public Sprite getHeroHP(){return GameWorkflow.sLeftToRight ? mLeftHeroHP : mRightHeroHP;}
	public Sprite getVSHeroHP(){return !GameWorkflow.sLeftToRight ? mLeftHeroHP : mRightHeroHP;}
	
	public AnimatedSprite getHeroHurtHP(){return GameWorkflow.sLeftToRight ? mLeftHeroHurtHP : mRightHeroHurtHP;}
	public AnimatedSprite getVSHeroHurtHP(){return !GameWorkflow.sLeftToRight ? mLeftHeroHurtHP : mRightHeroHurtHP;}
	
	public Sprite getShipHP(){return GameWorkflow.sLeftToRight ? mLeftShipHP : mRightShipHP;}
	public Sprite getVSShipHP(){return !GameWorkflow.sLeftToRight ? mLeftShipHP : mRightShipHP;}
	
	/* network */
	public void sendShootData(){
		// Only network games send. The shot is tested against the opposing hero first, then the
		// ship, and the result travels as the HIT ordinal; tmpAngle is used here only in the log,
		// and the body carries the chosen angle.
		if(GameWorkflow.isNetWork()){
			boolean leftToRight = GameWorkflow.sLeftToRight;
			final float force = leftToRight ? GlobalData.gPlayerChosenForce : GlobalData.gPCChosenForce;
			float angle = leftToRight ? GlobalData.gPlayerChosenAngle : GlobalData.gPCChosenAngle;

			Sprite arrow = getArrow();
			GameWorkflow.HIT hit = GameWorkflow.HIT.NONE;
			if(GameAI.canHit(arrow, getVSHero(), force, angle, leftToRight)){
				hit = GameWorkflow.HIT.HERO;
			}else if(GameAI.canHit(arrow, getVSShip(), force, angle, leftToRight)){
				hit = GameWorkflow.HIT.SHIP;
			}
			
			float tmpAngle = 0;
			if(GameWorkflow.HIT.HERO == hit){
				tmpAngle = GameAI.adjustAngleToHit(arrow, getVSHero(), force, angle, leftToRight);
			}else if(GameWorkflow.HIT.SHIP == hit){
				tmpAngle = GameAI.adjustAngleToHit(arrow, getVSShip(), force, angle, leftToRight);
			}
			
			if(GameWorkflow.HIT.NONE != hit){
				Log.d(TAG, "adjustAngleToHit: hit: " + hit + ", old: " + angle + ", new: " + tmpAngle);
			}

			ChiBiWar3Body body = new ChiBiWar3Body();
			// The hero's x lets the receiver move the shooter's ship into place before replaying
			// the shot.
			body.setX(getHero().getX());
			body.setForce(force);
			body.setAngle(angle);
			body.setResult(hit.ordinal());
			
			Entity purse = PurseHelper.getInstance().getEntity();
			// Purse position and type are sent only while the purse is visible, so the receiver
			// sees a null type otherwise.
			if(purse != null && purse.isVisible()){
				body.setPurseX(purse.getX());
				body.setPurseY(purse.getY());
				body.setPurseType(PurseHelper.getInstance().getType().ordinal());
			}
			
			// The skill field carries the arrow type; the receiver applies the hero skill when it
			// is above CHIBIARROWS_NORMAL.
			body.setSkill(leftToRight ? GlobalData.gPlayerArrowType : GlobalData.gPCArrowType);
			MinaClientEx.getInstance().shoot(body);
		}
	}

	@Override
	public void dispatchMessage(Message<Body> msg) {
		if(msg != null){
			// Any message ends the network wait. Type 1 hands the turn to AI, 2 goes to the menu,
			// -1 shows the timeout and goes to the menu, 1001 replays an opponent move, 108
			// replays an opponent shot, and other types are ignored.
			stopNetworkTimer();
			
			switch (msg.getType()) {
			case 1:
				GameWorkflow.switchToAI();
				{
					Player player = GameWorkflow.currentPlayer();
					if(player != null && player.isAI()){
						GameAI.canMoveShip = !LogicHelper.isCharming();
						GameAI.GameAIStart();
					}
				}
				break;
			case 2:
				this.transitScene(MenuScene.class);
				break;
			case -1:
				MinaClientEx.getInstance().showConnectTimeOut();
				this.transitScene(MenuScene.class);
				break;
			case 1001:
				{
					ChiBiWar3Body body = (ChiBiWar3Body)msg.getBody();
					if(body != null){
						GameWorkflow.sStatus = GameWorkflow.STATUS.MOVING; 
						
						float curX = body.getX();
						Log.d("mina", "x = " + curX);
						
						final AnimatedSprite hero = getHero();
						if(hero != null){
							float x = hero.getX();
							if(x != curX){
								// The x difference is scaled into a stick value by
								// CONFIG_SHIPCONTROL_MAXMOVEMENT, with zero vertical input.
								GameWorkflow.onPlayerMoveShip(hero, getShip(), (curX - x) / Def.CONFIG_SHIPCONTROL_MAXMOVEMENT, 0, mWave);
							}
						}
					}
				}
				break;
			case 108:
				{
					ChiBiWar3Body body = (ChiBiWar3Body)msg.getBody();
					if(body != null){
						float curX = body.getX();
						float force = body.getForce();
						float angle = body.getAngle();

						GameWorkflow.HIT hit = GameWorkflow.HIT.NONE;
						boolean leftToRight = GameWorkflow.sLeftToRight;
						Integer result = body.getResult();
						// A result outside the HIT ordinals leaves NONE and the received angle.
						// HERO or SHIP replaces the angle with the one GameAI.adjustAngleToHit
						// returns for that target.
						if(result != null){
							GameWorkflow.HIT[] hits = GameWorkflow.HIT.values();
							if(result.intValue() >= 0 && result.intValue() < hits.length){
								hit = hits[result.intValue()];
								
								float tmpAngle = 0;
								Sprite arrow = getArrow();
								if(GameWorkflow.HIT.HERO == hit){
									tmpAngle = GameAI.adjustAngleToHit(arrow, getVSHero(), force, angle, leftToRight);
								}else if(GameWorkflow.HIT.SHIP == hit){
									tmpAngle = GameAI.adjustAngleToHit(arrow, getVSShip(), force, angle, leftToRight);
								}
								
								if(GameWorkflow.HIT.NONE != hit){
									Log.d(TAG, "adjustAngleToHit: hit: " + hit + ", old: " + angle + ", new: " + tmpAngle);
									angle = tmpAngle;
								}
							}
						}
						
						Log.d("mina", "(x, force, angle, hit) "
								+ curX + ", " + force + ", " + angle + ", "
								+ hit);

						// Stored as the acting side's chosen force and angle, the same globals
						// sendShootData reads.
						if(leftToRight){
							GlobalData.gPlayerChosenForce = force;
							GlobalData.gPlayerChosenAngle = angle;
						}else{
							GlobalData.gPCChosenForce = force;
							GlobalData.gPCChosenAngle = angle;
						}
						
						final AnimatedSprite hero = getHero();
						if(hero != null){
							float x = hero.getX();
							if(x != curX){
								GameWorkflow.onPlayerMoveShip(hero, getShip(), (curX - x) / Def.CONFIG_SHIPCONTROL_MAXMOVEMENT, 0, mWave);
							}
						}

						// A special arrow applies the hero skill before the shot plays.
						if(body.getSkill() > GameConfig.CHIBIARROWS_NORMAL){
							LogicHelper.applyHeroSkill();
						}
						
						Integer purse = body.getPurseType();
						// The purse is shown at the sender's coordinates when a type was sent.
						if(purse != null){
							PurseHelper.getInstance().showPurse(purse.intValue(), true, body.getPurseX().floatValue(), body.getPurseY().floatValue());
						}
						
						// These are the same shot steps as a local release, without a countdown to
						// stop or an aiming line to hide.
						GameWorkflow.sStatus = GameWorkflow.STATUS.SHOOTING;
						
						mDirection.hide();
						
						GeneralAnimation.playHeroShootAnim(getHero(), getVSHero(), getVSShip(), mArrowInWater, mCharming, mBleeding);
						mWave.setVisible(false);
					}
				}
				break;
			default:
				break;
			}
		}
	}

}
