/*
 * Shows the end-of-battle result screen and runs the rematch handshake. onStart draws both heroes,
 * names and hit counts, swaps the winner and loser icons when sLeftToRight is false, and submits a
 * score when the current player is the local one. The scene registers itself as the network
 * message handler in onStart and removes itself in onStop. The new-game button either sends a
 * network rematch request or, offline, starts an AI timer, and shows a waiting dialog in both
 * cases. The shared timer and dialog fields are closed again by onTick, dispatchMessage and
 * onStop.
 */
package com.zenvetix.gm.sanguo.chibiwar3.scene;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.zenvetix.andengine.WSWAndEngineActivity;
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
import com.zenvetix.gm.sanguo.chibiwar3.logic.GameWorkflow;
import com.zenvetix.msg.Message;
import com.zenvetix.msg.MessageHandler;
import com.zenvetix.msg.mina.body.Body;
import com.zenvetix.msg.mina.chibiwar3.ChiBiWar3Body;
import com.zenvetix.util.AppHelper;
import com.zenvetix.util.EntityHelper;
import com.zenvetix.util.TimerUtil;
import com.zenvetix.util.WSWEntity;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.util.HorizontalAlign;
import org.andengine.util.modifier.IModifier;

public class ScoreScene extends SceneBase implements MessageHandler, IntervalTimer.IntervalTimerListener {
	/**
	 * Waiting dialog for a rematch reply; dispatchMessage treats a non-null value as "this side is
	 * waiting".
	 */
	private ProgressDialog mDialog = null;
	/**
	 * Set by message type 1; once true, the new-game button takes the offline AI path even in
	 * network mode.
	 */
	private boolean mGameClosed = false;//对方是否已经离开游戏
	/**
	 * Dialog for an incoming rematch offer; while it is non-null, showNewGame opens no second one.
	 */
	private AlertDialog mNewGameDialog = null;
	/**
	 * onTick tells these three timers apart by reference, so each field must hold the exact object
	 * TimerUtil handed back.
	 */
	private Timer mNetworkTimer = null;
	private Timer mAITimer = null;
	private Timer mNewGameTimer = null;
	
	public ScoreScene() {
		super(false);

	}

	@Override
	public void onStart() {
		super.onStart();
		// Routes server messages to dispatchMessage while this scene is shown; onStop undoes this.
		MinaClientEx.getInstance().setMessageHandler(this);

		// The left hero is drawn first, so showHero's same-hero check for the right side finds the
		// left sprite already in use.
		showHero(GameWorkflow.leftPlayer().getHeroIndex(), true, true);
		showHero(GameWorkflow.rightPlayer().getHeroIndex(), true, false);

		// setText can return null when no entity has that name, hence the guards before aligning.
		Text t = EntityHelper.setText(mEntityManager, "name1", GameWorkflow.leftPlayer().getName());
		if (t != null){
			t.setHorizontalAlign(HorizontalAlign.LEFT);
		}
		t = EntityHelper.setText(mEntityManager, "name2", GameWorkflow.rightPlayer().getName());
		if (t != null){
			t.setHorizontalAlign(HorizontalAlign.RIGHT);
		}

		EntityHelper.setText(mEntityManager, "leftHitHero", String.valueOf(GlobalData.gLeftHitHero));
		EntityHelper.setText(mEntityManager, "leftHitShip", String.valueOf(GlobalData.gLeftHitShip));
		EntityHelper.setText(mEntityManager, "rightHitHero", String.valueOf(GlobalData.gRightHitHero));	
		EntityHelper.setText(mEntityManager, "rightHitShip", String.valueOf(GlobalData.gRightHitShip));

		if (!GameWorkflow.sLeftToRight){
			Entity winner = EntityHelper.getEntity(mEntityManager, "winnericon");
			Entity loser = EntityHelper.getEntity(mEntityManager, "losericon");
			// The winner's initial X is stored before the first move, so the swap uses the value
			// from before either icon moved.
			float winnerX = winner.getInitialX();
			winner.setPosition(loser.getInitialX(), winner.getY());
			loser.setPosition(winnerX, loser.getY());
		}
		
		if(GameWorkflow.currentPlayer().isMyself()){
			// Example: skill hits 1, arrow hits 2, skill ship hits 0, ship hits 1, 4 rounds, 3
			// moves, 30500 ms gives 1000+1200+0+300-100-10-(30-20)=2380; fewer than 2 rounds or
			// moves, or under 5 s per round, adds points instead.
			int score = GlobalData.skillArrowPlayer*1000 + GlobalData.arrowPlayer*600 + GlobalData.skillArrowShip*400 + GlobalData.arrowShip*300 - (GlobalData.roundTimes-2)*50 - (GlobalData.moveShipTimes-2)*10 - ((int)(GlobalData.gameMillisecond/1000) - GlobalData.roundTimes*5);
			((ChibiWarEnActivity) ChibiWarEnActivity.getInstance()).submitScore(score);
		}
						
		getScene().registerEntityModifier(new DelayModifier(0.1F, this.mIEntityModifierListener));
	}
	
	/**
	 * Handles two entities per hero, "<name>pix" and "<name>"; on the right side each is mirrored
	 * as camera width minus (initial X plus width), so a sprite at initial X 100 and width 200
	 * ends at camera width minus 300.
	 */
	private void showHero(int heroIndex, boolean visible, boolean left) {
		Sprite sp = (Sprite)EntityHelper.getEntity(mEntityManager, Player.getHeroName(heroIndex) + "pix");
		if (sp != null && !left){
			float saveX = Def.CAMERA_WIDTH - (sp.getInitialX() + sp.getWidth());
			// When both players use the same hero, the named sprite already sits on the left, so a
			// copy is built at the mirrored spot; this pix copy is attached under the scene's
			// first child.
			if (heroIndex == GameWorkflow.leftPlayer().getHeroIndex()){
				//左右同一英雄时,另建一个精灵放到下层
				sp = WSWEntity.createSprite(this, saveX, sp.getY(), Player.getHeroName(heroIndex) + "pix", false);
				getScene().getFirstChild().attachChild(sp);
			}
			else {
				sp.setPosition(saveX, sp.getY());
			}
		}
		if (sp != null){
			// Only the pix sprite (or its copy) is flipped here; the second sprite's visibility
			// comes from showEntity.
			sp.setFlippedHorizontal(!left);
			sp.setVisible(visible);
		}

		sp = (Sprite)EntityHelper.showEntity(mEntityManager, Player.getHeroName(heroIndex), visible);
		if (sp != null && !left){
			float saveX = Def.CAMERA_WIDTH - (sp.getInitialX() + sp.getWidth());
			if (heroIndex == GameWorkflow.leftPlayer().getHeroIndex()){
				//左右同一英雄时,另建一个精灵
				sp = WSWEntity.createSprite(this, saveX, sp.getY(), Player.getHeroName(heroIndex));
				getScene().attachChild(sp);
			}
			else {
				sp.setPosition(saveX, sp.getY());
			}
		}
	}

	@Override
	public void onEvent(String eventName) {
		// Home button and back key both tell the server the game is closed before returning to the
		// menu.
		if (eventName.equals("homebtn_up")){
			MinaClientEx.getInstance().gameClose();
			transitScene(MenuScene.class);
		}
		else if (eventName.equals("newbtn_up")){
			// The network path needs the opponent still present and network mode; otherwise the AI
			// timer stands in for a reply.
			if (!mGameClosed && GameWorkflow.isNetWork()){
				if (MinaClientEx.getInstance().isConnected()){
					showDialog();
					// The timeout starts before the request, so a reply that never arrives still
					// ends the wait through onTick.
					startNetworkTimer();
					MinaClientEx.getInstance().requestNewGame();
				}
				else {
					MinaClientEx.getInstance().showConnectTimeOut();
				}
			}
			else {
				showDialog();
				mAITimer = TimerUtil.destroyAndCreate(mAITimer, true, GameConfig.TIME_AI_NEWBATTLE, this);
			}
				
		}
	}

	@Override
	public boolean onPressBack() {
		MinaClientEx.getInstance().gameClose();
		transitScene(MenuScene.class);
		// Returning true marks the back key as consumed.
		return true;
	}

	@Override
	public void onStop() {
		// Tears down all three timers and both dialogs before unregistering, so none of them can
		// fire into a scene that is no longer shown.
		stopNetworkTimer();
		stopNewGameTimer();
		mAITimer = TimerUtil.destroy(mAITimer);
		hideDialog();
		hideNewGame();
		MinaClientEx.getInstance().removeMessageHandler(this);
		
		((ChibiWarEnActivity) ChibiWarEnActivity.getInstance()).hideAD();
		super.onStop();
	}

	IEntityModifier.IEntityModifierListener mIEntityModifierListener = new IEntityModifier.IEntityModifierListener() {
		@Override
		public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {

		}

		@Override
		public void onModifierFinished(IModifier<IEntity> modifier, IEntity item){
								
		}
	};

	@Override
	public void onTick(IntervalTimer timer) {
		// A network or AI timeout closes the waiting dialog and shows the refusal dialog; a
		// new-game timeout closes the offer dialog without sending any reply.
		if (mNetworkTimer == timer){
			stopNetworkTimer();
			hideDialog();
			showNotAgree();
		}
		else if (mAITimer == timer){
			mAITimer = TimerUtil.destroy(mAITimer);
			hideDialog();
			showNotAgree();
		}
		else if (mNewGameTimer == timer){
			stopNewGameTimer();
			hideNewGame();
		}
	}

	public void stopNetworkTimer() {
		mNetworkTimer = TimerUtil.destroy(mNetworkTimer);
	}
	public void startNetworkTimer() {
		stopNetworkTimer();
		mNetworkTimer = TimerUtil.destroyAndCreate(mNetworkTimer, true, GameConfig.TIME_NETWORK, this);
	}
	
	public void stopNewGameTimer() {
		mNewGameTimer = TimerUtil.destroy(mNewGameTimer);
	}
	public void startNewGameTimer() {
		stopNewGameTimer();
		mNewGameTimer = TimerUtil.destroyAndCreate(mNewGameTimer, true, 30, this);
	}
	
	@Override
	public void dispatchMessage(Message<Body> message) {
		if (message == null){
			return;
		}
		
		boolean handled = false;
		// Type 1 marks the opponent gone, 2 returns to the menu, 101 is a rematch offer, and 102
		// is the reply to our request.
		switch (message.getType()){
		case 1:
			mGameClosed = true;
			break;
		case 2:
			transitScene(MenuScene.class);
			break;
		case 101:
			// If both sides asked at once, this side is already waiting, so it accepts at once
			// without opening a dialog.
			if (mDialog != null){//等待对方答复
				handled = true;
				MinaClientEx.getInstance().replyNewGame(true);
			}
			else {
				showNewGame();
			}
			break;
		case 102:{
			handled = true;
			ChiBiWar3Body body = (ChiBiWar3Body)message.getBody();
			if (body != null){
				// Only an agree value of 1 counts as acceptance; any other value is a refusal.
				boolean agree = (1 == body.getAgree().intValue());
				if (agree){	
					transitScene(GameScene.class);
				}
				else if (mDialog != null){
					showNotAgree();
				}
			}
			break;
		}
		}
		// Only a handled 101 or 102 ends the wait; types 1 and 2 leave the timer and dialog alone.
		if (handled){
			stopNetworkTimer();
			hideDialog();
		}
	}

	public void hideDialog(){
		if (mDialog != null){
			mDialog.dismiss();
			mDialog = null;
		}
	}
	public void showDialog() {
		// The dialog is built on the UI thread, so mDialog stays null until that runnable has run;
		// later calls reuse the same dialog.
		AppHelper.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (mDialog == null){
					mDialog = new ProgressDialog(WSWAndEngineActivity.getInstance());
					mDialog.setCancelable(false);
					mDialog.setMessage(GameString.getWaiting());
				}
				mDialog.show();	
			}
		});
	}

	public void hideNewGame(){
		if (mNewGameDialog != null){
			mNewGameDialog.dismiss();
			mNewGameDialog = null;
		}
	}
	public void showNewGame() {
		// Starts the auto-dismiss timer; both buttons stop it, clear the field and send the
		// matching yes or no reply; array entries 0 to 3 are title, message, accept and decline
		// text.
		if (mNewGameDialog == null){
			startNewGameTimer();
			AppHelper.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mNewGameDialog = new AlertDialog.Builder(WSWAndEngineActivity.getInstance())
					.setTitle(GameString.getNewGame()[0])
					.setMessage(GameString.getNewGame()[1])
					.setPositiveButton(GameString.getNewGame()[2], new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							stopNewGameTimer();
							mNewGameDialog = null;
							MinaClientEx.getInstance().replyNewGame(true);
						}	
					})
					.setNegativeButton(GameString.getNewGame()[3], new DialogInterface.OnClickListener(){
						@Override
						public void onClick(DialogInterface dialog, int which) {
							stopNewGameTimer();
							mNewGameDialog = null;
							MinaClientEx.getInstance().replyNewGame(false);
						}		
					}).create();

					mNewGameDialog.show();
				}
			});
		}
	}

	public void showNotAgree() {
		AppHelper.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// This dialog has one button, which closes the game and goes to ChooseScene.
				AlertDialog dialog = new AlertDialog.Builder(WSWAndEngineActivity.getInstance())
				.setTitle(GameString.getNotAgree()[0])
				.setMessage(GameString.getNotAgree()[1])
				.setPositiveButton(GameString.getNotAgree()[2], new DialogInterface.OnClickListener(){
					@Override
					public void onClick(DialogInterface dialog, int which) {
						MinaClientEx.getInstance().gameClose();
						transitScene(ChooseScene.class);
					}		
				}).create();
				
				dialog.show();
			}
		});
	}

}
