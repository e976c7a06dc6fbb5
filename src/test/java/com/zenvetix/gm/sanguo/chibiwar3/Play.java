package com.zenvetix.gm.sanguo.chibiwar3;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.zenvetix.andengine.scene.SceneBase;
import com.zenvetix.gm.sanguo.chibiwar3.logic.AudioHelper;
import com.zenvetix.mina.client.MinaClient;
import com.zenvetix.util.EntityHelper;
import com.zenvetix.util.UserSetting;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.andengine.audio.music.Music;
import org.andengine.engine.camera.Camera;
import org.andengine.entity.Entity;
import org.andengine.entity.shape.Shape;
import org.andengine.entity.text.Text;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.server.GameServer;

/**
 * Drives the game as a player would: launches the activity, lets game time pass on the main
 * looper and touches the screen with MotionEvents.
 */
public class Play {

	public final ActivityController<ChibiWarEnActivity> controller;
	public final ChibiWarEnActivity activity;

	private Play() {
		resetStatic(UserSetting.class, "sInstance");
		controller = Robolectric.buildActivity(ChibiWarEnActivity.class).setup();
		activity = controller.get();
	}

	public static Play launch() {
		return new Play();
	}

	/** Launches and plays until the menu shows. */
	public static Play toMenu() {
		Play play = launch();
		play.until(com.zenvetix.gm.sanguo.chibiwar3.scene.MenuScene.class, 20);
		return play;
	}

	/** What AudioHelper holds in pSlot (null when not loaded). */
	static Music sound(int pSlot) {
		try {
			java.lang.reflect.Field f = AudioHelper.class.getDeclaredField("soundeffects");
			f.setAccessible(true);
			return ((Music[]) f.get(AudioHelper.instance()))[pSlot];
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static void resetStatic(Class<?> pClass, String pField) {
		try {
			java.lang.reflect.Field f = pClass.getDeclaredField(pField);
			f.setAccessible(true);
			f.set(null, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Plays pSeconds of game time. */
	public void run(double pSeconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (pSeconds * 1000)));
	}

	public SceneBase scene() {
		return activity.getCurrentScene();
	}

	/**
	 * Plays in steps of 0.1 s (letting real time pass too, for the network) until pScene shows.
	 */
	@SuppressWarnings("unchecked")
	public <T extends SceneBase> T until(Class<T> pScene, double pMaxSeconds) {
		if (!until(() -> pScene.isInstance(scene()), pMaxSeconds)) {
			throw new AssertionError("expected " + pScene.getSimpleName() + " but " + scene());
		}
		return (T) scene();
	}

	/**
	 * Plays in steps of 0.1 s, letting 5 ms of real time pass after each for the network, until
	 * pCondition holds or pMaxSeconds of game time have passed.
	 * @return whether pCondition holds
	 */
	public boolean until(BooleanSupplier pCondition, double pMaxSeconds) {
		for (int i = 0; i < pMaxSeconds * 10 && !pCondition.getAsBoolean(); i++) {
			run(0.1);
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return pCondition.getAsBoolean();
	}

	/**
	 * Starts the stand-in server (its rank web service on pRankPort, any free port for 0, none
	 * below 0; the game port likewise) and points the game's settings at it.
	 */
	public static GameServer startServer(int pPort, int pRankPort) throws IOException {
		GameServer server = new GameServer();
		server.start(pPort, pRankPort);
		System.setProperty("chibiwar.server.port", "" + server.getPort());
		if (pRankPort >= 0) {
			System.setProperty("chibiwar.rank.url", server.getRankUrl());
		}
		return server;
	}

	/** Stops the server, closes and forgets the game's client and drops the settings. */
	public static void stopServer(GameServer pServer) {
		pServer.stop();
		MinaClient.getInstance().close();
		resetStatic(MinaClient.class, "minaClient");
		System.clearProperty("chibiwar.server.port");
		System.clearProperty("chibiwar.rank.url");
	}

	public Entity entity(String pId) {
		return EntityHelper.getEntity(scene(), pId);
	}

	/** Presses at camera point (pX, pY) for 0.1 s and lifts. */
	public void tap(float pX, float pY) {
		touch(MotionEvent.ACTION_DOWN, pX, pY);
		run(0.1);
		touch(MotionEvent.ACTION_UP, pX, pY);
		run(0.05);
	}

	/** Taps the centre of the scene's entity pId as it shows on the screen. */
	public void tap(String pId) {
		Entity e = entity(pId);
		if (e == null) {
			throw new AssertionError("no entity " + pId);
		}
		Shape s = (Shape) e;
		float[] c = e.convertLocalToSceneCoordinates(s.getWidth() / 2, s.getHeight() / 2);
		Camera camera = activity.getCamera();
		boolean hud = camera.getHUD() != null && isIn(e, camera.getHUD());
		tap(hud ? c[0] : c[0] - camera.getXMin(), hud ? c[1] : c[1] - camera.getYMin());
	}

	private static boolean isIn(Entity pEntity, Object pRoot) {
		for (Object p = pEntity; p != null; p = ((org.andengine.entity.IEntity) p).getParent()) {
			if (p == pRoot) {
				return true;
			}
		}
		return false;
	}

	/** Presses and releases the Back key, then plays 0.1 s. */
	public void pressBack() {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		run(0.1);
	}

	/** Presses Back and returns the dialog it shows. */
	public AlertDialog backDialog() {
		pressBack();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog != null && dialog.isShowing());
		return dialog;
	}

	/** What the Text entity pId shows. */
	public String text(String pId) {
		return ((Text) entity(pId)).getText().toString();
	}

	/** Sends one MotionEvent at camera point (pX, pY) to the game's view. */
	public void touch(int pAction, float pX, float pY) {
		View view = activity.findViewById(android.R.id.content);
		Camera camera = activity.getCamera();
		float sx = view.getWidth() > 0 ? view.getWidth() / camera.getWidth() : 1;
		float sy = view.getHeight() > 0 ? view.getHeight() / camera.getHeight() : 1;
		long now = SystemClock.uptimeMillis();
		MotionEvent ev = MotionEvent.obtain(now, now, pAction, pX * sx, pY * sy, 0);
		view.dispatchTouchEvent(ev);
		ev.recycle();
	}
}
