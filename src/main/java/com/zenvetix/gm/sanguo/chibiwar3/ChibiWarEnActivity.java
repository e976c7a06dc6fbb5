/*
 * Runs the game on the engine. It builds the one smooth camera that scenes and animations share
 * through GlobalData, opens with LogoScene and shows LoadingScene while other scenes are built.
 * Scenes reach it through IActivityListener for the quit dialog, store and share intents,
 * leaderboard calls and a connectivity listener. The network listener and its broadcast receiver
 * go together: a non-null listener registers the receiver once, null unregisters it, and onDestroy
 * passes null so the receiver is dropped before the activity goes.
 */
package com.zenvetix.gm.sanguo.chibiwar3;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;

import com.zenvetix.andengine.WSWAndEngineActivity;
import com.zenvetix.andengine.scene.LoadingSceneBase;
import com.zenvetix.andengine.scene.SceneBase;
import com.zenvetix.extend.SmoothCameraEx;
import com.zenvetix.gm.sanguo.chibiwar3.data.Def;
import com.zenvetix.gm.sanguo.chibiwar3.data.GameString;
import com.zenvetix.gm.sanguo.chibiwar3.data.GlobalData;
import com.zenvetix.gm.sanguo.chibiwar3.scene.LoadingScene;
import com.zenvetix.gm.sanguo.chibiwar3.scene.LogoScene;
import com.zenvetix.util.AppHelper;
import com.zenvetix.util.NetUtilEx;

import java.util.Locale;

import org.andengine.engine.camera.Camera;

import standin.ad.AdBanner;
import standin.leaderboard.Leaderboard;

/**
 * The game's activity: starts with the logo, shows the loading scene while a scene is built, and
 * serves the scenes' requests (quit dialog, more games, share, leaderboard, network listener).
 */
public class ChibiWarEnActivity extends WSWAndEngineActivity implements IActivityListener {

	private static final String STORE_APP = "https://play.google.com/store/apps/details?id=";
	private static final String STORE_MORE_GAMES = "https://play.google.com/store/apps/developer?id=Zenvetix";

	private AdBanner mAdBanner;
	private INetWork mNetWork;
	private BroadcastReceiver mNetReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mAdBanner = new AdBanner(this);
		super.onCreate(savedInstanceState);
		mAdBanner.show();
	}

	@Override
	protected Camera onCreateCamera() {
		// GlobalData holds the camera so GeneralAnimation can pan it; the bounds keep the view
		// inside the Def box, which is why a pan there can stall at an edge.
		GlobalData.smoothCamera = new SmoothCameraEx(0, 0, Def.CAMERA_WIDTH, Def.CAMERA_HEIGHT,
				Def.CAMERA_MAX_V_X, Def.CAMERA_MAX_V_Y, Def.CAMERA_MAX_ZOOM_FACTOR);
		GlobalData.smoothCamera.setBounds(Def.CAMERA_MIN_X, Def.CAMERA_MIN_Y, Def.CAMERA_MAX_X, Def.CAMERA_MAX_Y);
		GlobalData.smoothCamera.setBoundsEnabled(true);
		return GlobalData.smoothCamera;
	}

	@Override
	protected Class<? extends SceneBase> getFirstScene() {
		return LogoScene.class;
	}

	@Override
	protected Class<? extends LoadingSceneBase> getLoadingScene() {
		return LoadingScene.class;
	}

	@Override
	protected void onDestroy() {
		// A null listener unregisters the receiver.
		registerINetWorkListener(null);
		super.onDestroy();
	}

	/**
	 * "ch" on a Chinese device, "en" elsewhere.
	 */
	public static String getLanguage() {
		// Every zh locale, such as zh_CN or zh_TW, gives "ch".
		return "zh".equals(Locale.getDefault().getLanguage()) ? "ch" : "en";
	}

	public static void showQuitDialog() {
		// AppHelper.runOnUiThread moves the dialog onto the UI thread, where Android builds
		// dialogs.
		AppHelper.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// quit holds the title, message, confirm and cancel texts, in that order.
				final String[] quit = GameString.getQuite();
				new AlertDialog.Builder(getInstance()).setTitle(quit[0]).setMessage(quit[1])
						.setPositiveButton(quit[2], new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Finishes whichever activity getInstance returns at click time.
								getInstance().finish();
							}
						}).setNegativeButton(quit[3], null).show();
			}
		});
	}

	public void hideAD() {
		mAdBanner.hide();
	}

	public void submitScore(int score) {
		Leaderboard.submitScore(score);
	}

	public void showScore() {
		Leaderboard.showScore(this);
	}

	@Override
	public void showMoreGame() {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE_MORE_GAMES)));
	}

	@Override
	public void shareGame() {
		String name = getString(R.string.app_name);
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("text/plain");
		share.putExtra(Intent.EXTRA_SUBJECT, name);
		// The text is the app name, a space, then the store prefix followed by this package name.
		share.putExtra(Intent.EXTRA_TEXT, name + " " + STORE_APP + getPackageName());
		startActivity(Intent.createChooser(share, name));
	}

	@Override
	public void registerINetWorkListener(INetWork listener) {
		mNetWork = listener;
		// The receiver is made only once; further non-null calls just swap mNetWork, which it
		// reads on each broadcast.
		if (listener != null && mNetReceiver == null) {
			mNetReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// Every connectivity change arrives, but the listener hears only those where
					// NetUtilEx reports the device online.
					if (mNetWork != null && NetUtilEx.isOnline(false)) {
						mNetWork.volidateNetWork();
					}
				}
			};
			// RECEIVER_NOT_EXPORTED blocks other apps' broadcasts; system connectivity broadcasts
			// still arrive.
			registerReceiver(mNetReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION),
					Context.RECEIVER_NOT_EXPORTED);
		} else if (listener == null && mNetReceiver != null) {
			// Clearing the field lets a later listener register a fresh receiver.
			unregisterReceiver(mNetReceiver);
			mNetReceiver = null;
		}
	}
}
