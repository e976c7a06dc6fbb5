/*
 * Shows a paged leaderboard with seven rows per page. The server sends a block of up to PAGE_COUNT
 * pages in a type 1002 message, and that block is cached in mData. requestData serves a page from
 * the cache when the page lies inside the block, and otherwise asks the server for a new block. On
 * the first response the view moves to the page that holds the player's own entry. The scene
 * registers as message and network listener in onStart and unregisters in onStop.
 */
package com.zenvetix.gm.sanguo.chibiwar3.scene;

import android.app.ProgressDialog;

import com.zenvetix.andengine.WSWAndEngineActivity;
import com.zenvetix.andengine.scene.SceneBase;
import com.zenvetix.extend.MinaClientEx;
import com.zenvetix.extend.UserSettingEx;
import com.zenvetix.gm.sanguo.chibiwar3.ChibiWarEnActivity;
import com.zenvetix.gm.sanguo.chibiwar3.IActivityListener;
import com.zenvetix.gm.sanguo.chibiwar3.INetWork;
import com.zenvetix.msg.Message;
import com.zenvetix.msg.MessageHandler;
import com.zenvetix.msg.mina.body.Body;
import com.zenvetix.msg.mina.chibiwar3.Cb3Score;
import com.zenvetix.msg.mina.chibiwar3.ChiBiWar3Body;
import com.zenvetix.msg.mina.chibiwar3.ChiBiWar3ScoreBody;
import com.zenvetix.util.EntityHelper;
import com.zenvetix.util.NetUtilEx;

import java.util.List;

import org.andengine.util.color.Color;

public class RankScene extends SceneBase implements INetWork, MessageHandler {
	
	/**
	 * Rows per page and pages per server request, so one block holds up to 140 rows.
	 */
	private final int PAGE_SIZE = 7;
	private final int PAGE_COUNT = 20;
	
	/**
	 * Set from the server's response; it is zero until then, and with zero updateUI disables all
	 * four paging buttons.
	 */
	private int mMaxPage = 0;
	private int mCurrentPage = 0;
	/**
	 * The player's id, -1 until known; rows with this id are drawn in cyan.
	 */
	private int mMyId = -1;

	
	private ChiBiWar3ScoreBody mData = null;
	private ProgressDialog mDialog = null;
	
	public RankScene() {
		super(false);
	}

	@Override
	public void onStart() {
		super.onStart();
		int id = MinaClientEx.getInstance().getClientId();
		if(id <= 0) id = UserSettingEx.instance().getClientId();
		mMyId = id;
		
		((IActivityListener)WSWAndEngineActivity.getInstance()).registerINetWorkListener(this);
		updateUI();
		MinaClientEx.getInstance().setMessageHandler(this);
		
        // Passing false sends -1 as the page, so the server picks the starting block; later
        // requests send mCurrentPage.
        requestData(false);
		
	}

	@Override
	public void onEvent(String event) {
		if(event.equals("nextbtn_up")){
			mCurrentPage ++;
			mCurrentPage = Math.min(mCurrentPage, mMaxPage - 1);
			requestData();
		}else if(event.equals("prevbtn_up")){

			mCurrentPage --;
			mCurrentPage = Math.max(mCurrentPage, 0);
			requestData();
		}else if(event.equals("toptbtn_up")){
			mCurrentPage = 0;
			requestData();
		}else if(event.equals("endbtn_up")){
			mCurrentPage = mMaxPage - 1;
			// Clamped to 0 so that an empty board (mMaxPage 0) does not give page -1.
			mCurrentPage = Math.max(mCurrentPage, 0);
			requestData();
			
		}else if(event.equals("homebtn_up")){
			transitScene(MenuScene.class);
		}
	}

	@Override
	public boolean onPressBack() {
		transitScene(MenuScene.class);

		return true;
	}
    private void requestData(){
    	requestData(true);
    }
	private void requestData(boolean bPage){
		if (NetUtilEx.isOnline(true)) {
			
			// Use the cached data when the requested page is already loaded
			if(mData != null){
				int page = mData.getCurrentPage() - 1;
				int pageCount = mData.getPageCount();
				// The cache covers zero-based pages [page, page + pageCount). For example,
				// getCurrentPage 21 and pageCount 20 cover pages 20 through 39.
				if(mCurrentPage >= page && mCurrentPage < page+pageCount){
					showData(mData);
					return;
				}
			}
			
			// When not connected only a connect is started; a later type 103 message calls
			// requestData again.
			if (MinaClientEx.getInstance().isConnected()) {
				showDialog();
				int p = -1;
				if(bPage) p =mCurrentPage;
				MinaClientEx.getInstance().getRank(p, PAGE_SIZE, PAGE_COUNT);

			}else{
				MinaClientEx.getInstance().connect();
			}
			
		}
	}
	private void showData(ChiBiWar3ScoreBody data){
		if(data != null){
			int size = 0;
			int offset = 0;
			if(data != null){
				int page = data.getCurrentPage() - 1;
				// The offset is the page's position inside the cached block times PAGE_SIZE: for
				// getCurrentPage 21 and mCurrentPage 22, (22 - 20) * 7 gives rows 14 to 20.
				offset = mCurrentPage - page;
				offset = Math.max(Math.min(offset, mData.getPageCount() - 1), 0);
				offset *= PAGE_SIZE;
				
				List<Cb3Score> list = data.getList();
				if(list != null && list.size() > 0){
					size = list.size();
					Cb3Score item;
					// Stops at the end of the list, so the last page may fill fewer than seven
					// slots.
					for(int i=0;i<PAGE_SIZE && (i+offset)<size;i++){
						item = list.get(i+offset);
						if(item != null){
							EntityHelper.setText(mEntityManager, "text_name_" + (i+1), item.getName());
							EntityHelper.setText(mEntityManager, "text_win_" + (i+1), String.valueOf(item.getWin()));
							EntityHelper.setText(mEntityManager, "text_lose_" + (i+1), String.valueOf(item.getLose()));
							Color c;
							if(mMyId == item.getId()) c = Color.CYAN; else c = Color.WHITE;
							EntityHelper.setColor(mEntityManager, "text_name_" + (i+1), c);
							EntityHelper.setColor(mEntityManager, "text_win_" + (i+1), c);
							EntityHelper.setColor(mEntityManager, "text_lose_" + (i+1), c);
							
						}
					}
				}
				
			}
			// Slots past the available rows are hidden; with an empty list size stays 0 and all
			// slots are hidden.
			for(int i=0;i<PAGE_SIZE;i++){
				EntityHelper.showEntity(mEntityManager, "text_name_" + (i+1), (i+offset)<size);
				EntityHelper.showEntity(mEntityManager, "text_win_" + (i+1), (i+offset)<size);
				EntityHelper.showEntity(mEntityManager, "text_lose_" + (i+1), (i+offset)<size);
				
			}
			updateUI();
			hideDialog();
		}else{
			hideDialog();
		}
	}
	private void updateUI(){
		// Next/end buttons are enabled only before the last page and prev/top only after the
		// first.
		EntityHelper.enableEntity(mEntityManager, "btnnextbtn", mCurrentPage < mMaxPage - 1);
		EntityHelper.enableEntity(mEntityManager, "btnprevbtn", mCurrentPage > 0);
		EntityHelper.enableEntity(mEntityManager, "btnendbtn", mCurrentPage < mMaxPage - 1);
		EntityHelper.enableEntity(mEntityManager, "btntoptbtn",mCurrentPage > 0);
		
	}
	
	public void hideDialog(){
	}
	public void showDialog(){
	}

	@Override
	public void volidateNetWork() {
		// Called when network state changes; being back online reloads the current page.
		if (NetUtilEx.isOnline()) {
			requestData();
			hideDisconnect();
		} else {
			showDisconnect();
		}	
	}

	private void showDisconnect(){
	}
	private void hideDisconnect(){
	}
	
	@Override
	public void onStop() {
		MinaClientEx.getInstance().removeMessageHandler(this);
		((IActivityListener)WSWAndEngineActivity.getInstance()).registerINetWorkListener(null);
		((ChibiWarEnActivity)ChibiWarEnActivity.getInstance()).hideAD();
		
		super.onStop();
	}

	@Override
	public void dispatchMessage(Message<Body> msg) {
		 if(msg!= null){
			 switch (msg.getType()){
			 // Types -1, 0 and 2 only close the progress dialog.
			 case -1:
			 case 0:
				 case 2:
					 hideDialog();
					 break;
			 case 103:
				 requestData();
				 break;
			
			 case 1002:
				 ChiBiWar3Body body = (ChiBiWar3Body)msg.getBody();
				 if(body != null){
					ChiBiWar3ScoreBody b = body.getScoreBody();
					// A null maximum leaves the previous mMaxPage in place.
					Integer val = b.getMaxPage();
					if(val != null)
					mMaxPage = val;
					
					  
					if(b.getId() != null) mMyId = b.getId();

					 
					// On the first response jump to the page holding this player's entry
					if(mData == null){
					val = b.getCurrentPage();
					 if(val != null)
						mCurrentPage = val-1;
					 
					if(mMyId > 0){
						List<Cb3Score> list = b.getList();
						if(list != null && list.size() > 0){
							int size = list.size();
							Cb3Score item ;
							for(int i=0;i<size;i++){
								item = list.get(i);
								if(item != null && mMyId == item.getId()){
									// Index within the block divided by PAGE_SIZE gives the page
									// offset: index 17 gives 17 / 7 = 2, so the view moves two
									// pages past the block start.
									int page = i/PAGE_SIZE;
									
									mCurrentPage += page;
									break;
								}
							}
						}
					}
					}
					// Each response replaces the cache, so the jump to the player's page happens
					// only on the first response after the scene starts.
					mData = b;
					 showData(mData);
					 
				 }

				 break;
			 }
		 }
	}

}
