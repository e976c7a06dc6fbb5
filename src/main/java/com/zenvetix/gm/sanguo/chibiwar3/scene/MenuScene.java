/*
 * Runs the main menu: on start it shows the version, sets the sound and vibrate buttons from
 * stored settings and registers as the network client's message handler, and it removes that
 * handler on stop. Button events go to other scenes or to activity actions. The start button needs
 * the device online and the client connected; otherwise it starts a connect and shows an alert.
 * Type 104 server messages store the client id and name and set the shared static flag that
 * getHeroName reads to choose between going straight to ChooseScene and first asking for a name.
 */
package com.zenvetix.gm.sanguo.chibiwar3.scene;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvetix.andengine.WSWAndEngineActivity;
import com.zenvetix.andengine.audio.AudioManager;
import com.zenvetix.andengine.scene.SceneBase;
import com.zenvetix.extend.MinaClientEx;
import com.zenvetix.extend.UserSettingEx;
import com.zenvetix.gm.sanguo.chibiwar3.ChibiWarEnActivity;
import com.zenvetix.gm.sanguo.chibiwar3.IActivityListener;
import com.zenvetix.gm.sanguo.chibiwar3.R;
import com.zenvetix.gm.sanguo.chibiwar3.data.GameString;
import com.zenvetix.gm.sanguo.chibiwar3.logic.AudioHelper;
import com.zenvetix.msg.Message;
import com.zenvetix.msg.MessageHandler;
import com.zenvetix.msg.mina.body.Body;
import com.zenvetix.msg.mina.chibiwar3.ChiBiWar3Body;
import com.zenvetix.util.AppHelper;
import com.zenvetix.util.EntityHelper;
import com.zenvetix.util.NetUtilEx;
import com.zenvetix.util.UserSetting;
import com.zenvetix.utilssss.NameRuleUtil;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.modifier.IModifier;

public class MenuScene extends SceneBase implements MessageHandler{
	
	/**
	 * Static, so it is shared by every MenuScene instance; it starts true and becomes false when
	 * the stored name is empty or the server reports a negative hero id, and true again after the
	 * name dialog's OK.
	 */
	private static boolean bNameReturned = true;
	
	public MenuScene() {
		super(false);
	}
	
	@Override
	public void onStart() {
		super.onStart();
	
		EntityHelper.setText(mEntityManager.getEntity("version"), AppHelper.getVersionName());
		EntityHelper.pushButton(mEntityManager, "soundbtn", UserSetting.instance().isAudioEnabled());
		EntityHelper.pushButton(mEntityManager, "shakebtn", UserSetting.instance().isVibrateEnabled());
		MinaClientEx.getInstance().setMessageHandler(this);
		
		// Registered only while the static isShowADed is false; the listener sets it true when the
		// 0.1-second delay finishes, so later starts skip this.
		if(!isShowADed) getScene().registerEntityModifier(new DelayModifier(0.1f, mIEntityModifierListener));
		
		// On first launch show the help overlay until it is touched
		  if(UserSettingEx.instance().isFirstLaunch()){
			  // The flag is cleared before the overlay is shown, so the help appears on one launch
			  // only.
			  UserSettingEx.instance().setFirstLaunch(false);
			  final Sprite help = (Sprite) EntityHelper.showEntity(this, "help", true);
			  if(help != null && mScene != null){
				  mScene.registerTouchArea(help);
				  // This replaces the scene's area touch listener; the first touch on a registered
				  // area hides the help, unregisters it and clears the listener, and returning
				  // false leaves the touch unconsumed.
				  mScene.setOnAreaTouchListener(new Scene.IOnAreaTouchListener() {
					
					@Override
					public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
							Scene.ITouchArea pTouchArea, float pTouchAreaLocalX,
							float pTouchAreaLocalY) {
						help.setVisible(false);
						mScene.unregisterTouchArea(help);
						mScene.setOnAreaTouchListener(null);
						return false;
					}
				});
			  }
			  }  
	}
	
	@Override
	public void onStop() {
		MinaClientEx.getInstance().removeMessageHandler(this);
		((ChibiWarEnActivity)ChibiWarEnActivity.getInstance()).hideAD();
		super.onStop();
	}

	@Override
	public void onEvent(String event) {
		if(event.equals("startbtn_up")){
			if (NetUtilEx.isOnline(true)) {
				if(MinaClientEx.getInstance().isConnected()){
					getHeroName();
				}else{
					// Only a connect is started here and getHeroName is not called, so after the
					// alert the player must press start again once connected; the alert's button
					// does nothing beyond closing it.
					MinaClientEx.getInstance().connect();
					 AppHelper.runOnUiThread(new Runnable(){

							@Override
							public void run() {
								AlertDialog alertDialog;
								alertDialog = new AlertDialog.Builder(WSWAndEngineActivity.getInstance())
								.setTitle(GameString.getAlert()[0]).setMessage(GameString.getAlert()[1])
										.setPositiveButton(GameString.getAlert()[2], new DialogInterface.OnClickListener() {
											public void onClick(DialogInterface dialog, int which) {
												
											   }
								   }).create();
								
								alertDialog.show();
							}
				    });
				}
			}
		}else if(event.equals("morebtn_up")){
			((IActivityListener)WSWAndEngineActivity.getInstance()).showMoreGame();
		}else if(event.equals("sharebtn_up")){
			((IActivityListener)WSWAndEngineActivity.getInstance()).shareGame();
		}else if(event.equals("button_comment")){
			WSWAndEngineActivity.getInstance().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.zenvetix.en.gm.rps")));
		
			
		}else if(event.equals("soundbtn_onClick")){
			// The new value is saved, applied to the audio manager, and background music is
			// started or stopped to match it.
			boolean b = !UserSetting.instance().isAudioEnabled();
			UserSetting.instance().setAudioEnabled(b);
			AudioManager.enable(b);
			if(b) AudioHelper.instance().playBgMusic(); else AudioHelper.instance().stopBgMusic(true);
		}else if(event.equals("shakebtn_onClick")){
			boolean b = !UserSetting.instance().isVibrateEnabled();
			// Vibration is only saved here; nothing else is changed.
			UserSetting.instance().setVibrateEnabled(b);
		}else if(event.equals("rankbtn_up")){
			if (NetUtilEx.isOnline(true)) {
				transitScene(RankScene.class);
			}
			
		}else if(event.equals("rank2btn_up")){
			((ChibiWarEnActivity)ChibiWarEnActivity.getInstance()).showScore();
		}else if(event.equals("helpbtn_up")){
			transitScene(HelpScene.class);
		}
	}

	@Override
	public boolean onPressBack() {
		
		// Always returns true, so the back press is consumed after the quit dialog is requested.
		ChibiWarEnActivity.showQuitDialog();

		return true;
	}

	@Override
	public void dispatchMessage(Message<Body> msg) {
		 if(msg!= null){
			 switch (msg.getType()){
			 case 103:
				 // A type 103 message only asks the server for the name; the answer arrives as a
				 // type 104 message.
				 MinaClientEx.getInstance().getName();
				 break;
			 case 104:
				 ChiBiWar3Body body = (ChiBiWar3Body)msg.getBody();
				 if(body != null){
					 int id = body.getId();
					 
					 // The id is kept in both the client and the saved settings; RankScene reads
					 // the client's id first and uses the saved one when that is zero or less.
					 MinaClientEx.getInstance().setClientId(id);
					 UserSettingEx.instance().setClientId(id);
					 
					 // A negative hero id means the server has no name for this client yet
					 bNameReturned = body.getHeroId() == null || body.getHeroId() >= 0;
					 // A null or empty name leaves the stored user name as it was.
					 String name = body.getName();
					 if(name != null && name.length() > 0)
						 UserSetting.instance().setUserName(name);
				 }
				 break;
			 }
		 }
	}
	private static  boolean isShowADed = false;
	 IEntityModifier.IEntityModifierListener mIEntityModifierListener = new IEntityModifier.IEntityModifierListener(){

		@Override
		public void onModifierStarted(IModifier<IEntity> pModifier,
				IEntity pItem) {
			
		}

		@Override
		public void onModifierFinished(IModifier<IEntity> pModifier,
				IEntity pItem) {
			isShowADed = true;

		}
     };
	
	/**
	 * Reads the stored name; an empty one is replaced by "Player" and clears the flag, so the name
	 * dialog is always shown in that case.
	 */
	private void getHeroName(){
		String name = UserSetting.instance().getUserName();
		if (name == null || name.length() <= 0) {
			name = "Player";
			bNameReturned = false;
		}
		

		if (bNameReturned) {
			transitScene(ChooseScene.class);
		} else{
			final String playerName = name;
		AppHelper.runOnUiThread(new Runnable(){
			@Override
			public void run() {
				
				// Built inside the UI-thread runnable because it inflates a view and shows a
				// dialog.
				final View view = ((LayoutInflater) WSWAndEngineActivity.getInstance().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.save_score_server, null);
				
				EditText txtInputName = (EditText)view.findViewById(R.id.editText1);
				if(txtInputName != null)
					txtInputName.setText(playerName);
				
				TextView tv = (TextView)view.findViewById(R.id.lblScore);
				if(tv!= null){
					tv.setText(GameString.getEntername());
				}
					
					new AlertDialog.Builder(WSWAndEngineActivity.getInstance()).setTitle(GameString.getWelcome()).setView(view).setPositiveButton(
							GameString.getOK(), new DialogInterface.OnClickListener() {
		              public void onClick(DialogInterface dialog, int whichButton) {
		            	  	EditText nameEditText = (EditText)view.findViewById(R.id.editText1);
							String username = nameEditText.getText().toString();
							// If formatting leaves nothing, the default (the stored name or
							// "Player") is used instead.
							username = NameRuleUtil.formatName(username);
							if(username == null || username.length() <= 0)
								username = playerName;
							
							// The name is saved locally and sent to the server before the flag is
							// set and the scene changes.
							UserSetting.instance().setUserName(username);
							MinaClientEx.getInstance().setName(username);
							bNameReturned = true;
							transitScene(ChooseScene.class);
		              }
		          }).setNegativeButton(GameString.getCancel(), new DialogInterface.OnClickListener() {
		              // Cancel leaves the flag false, so the next start press shows this dialog
		              // again.
		              public void onClick(DialogInterface dialog,int whichButton) {
		              }
		          }).show();
		
			}	
		} );
			
		}
	}

}
