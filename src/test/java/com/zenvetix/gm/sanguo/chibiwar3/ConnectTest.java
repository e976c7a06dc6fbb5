/*
 * Tests under Robolectric connecting from MenuScene to a local GameServer, asking for the player's
 * name, choosing a hero, and keeping both across launches. Each test starts a server and a fresh
 * app run, and stops the server at the end. newRun() imitates a new start of the app while the
 * saved settings stay, so one test can run several launches in a row. connect() taps start while
 * not connected and waits for the server to assign a client id. The name dialog, and when it
 * appears, are checked through the latest AlertDialog.
 */
package com.zenvetix.gm.sanguo.chibiwar3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import com.zenvetix.extend.MinaClientEx;
import com.zenvetix.extend.UserSettingEx;
import com.zenvetix.gm.sanguo.chibiwar3.data.GameString;
import com.zenvetix.gm.sanguo.chibiwar3.scene.ChooseScene;
import com.zenvetix.gm.sanguo.chibiwar3.scene.MatchScene;
import com.zenvetix.gm.sanguo.chibiwar3.scene.MenuScene;
import com.zenvetix.mina.client.MinaClient;
import com.zenvetix.mina.client.MinaClientHandler;


import org.andengine.entity.Entity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;

import standin.server.GameServer;

/**
 * The stand-in server, connecting from the menu, the player's name and the hero.
 */
@RunWith(RobolectricTestRunner.class)
public class ConnectTest {

	private GameServer mServer;
	private Play mPlay;

	@Before
	public void setUp() throws Exception {
		// Each test gets its own server; mServer is replaced whenever a test restarts it, so
		// tearDown stops the latest one.
		mServer = Play.startServer(0, -1);
		newRun();
	}

	@After
	public void tearDown() {
		Play.stopServer(mServer);
	}

	@Test
	public void menuConnectsNamesAndChoosesAHeroKeptForTheNextLaunches() throws Exception {
		connect();
		// The client id the server assigned is also the one kept in the saved settings.
		assertEquals(MinaClientEx.getInstance().getClientId(), UserSettingEx.instance().getClientId());

		// no name yet: the dialog; Cancel stays and the next start asks again
		AlertDialog dialog = startAndGetNameDialog("Player");
		// The dialog's label shows the enter-name text.
		assertEquals(GameString.getEntername(), ((TextView) dialog.findViewById(R.id.lblScore)).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		mPlay.run(0.5);
		assertTrue(mPlay.scene() instanceof MenuScene);
		AlertDialog again = startAndGetNameDialog("Player");
		// The second tap opens a new dialog and does not reuse the cancelled one.
		assertNotSame(dialog, again);
		// a name that cleans to nothing falls back to the prefilled one
		name(again, " ?! ");
		assertEquals("Player", mPlay.text("name"));
		// With no hero chosen yet, hero 0 is selected.
		assertHero(0);
		mPlay.tap("sunshangxianghead");
		mPlay.run(1);
		assertHero(2);
		// After the switch, neither the picture nor the label named zhaoyun is visible.
		assertFalse(mPlay.entity("zhaoyunpix").isVisible() || mPlay.entity("zhaoyun").isVisible());
		mPlay.tap("1preadybtn");
		mPlay.until(MatchScene.class, 5);

		// next launch against a restarted server, which forgot the name: asked again, prefilled
		mServer.stop();
		mServer = Play.startServer(0, -1);
		newRun();
		connect();
		// '<' and '>' are dropped and the surrounding spaces trimmed, leaving "ZedArcher".
		name(startAndGetNameDialog("Player"), "  Zed<>Archer ");
		assertEquals("ZedArcher", mPlay.text("name"));
		// Hero 2 comes back from the saved settings on this launch.
		assertHero(2);

		// the launch after: the server knows the kept client id's name, so the choice opens
		newRun();
		connect();
		// This time tapping start leads straight to ChooseScene, with no name dialog.
		mPlay.tap("startbtn");
		mPlay.until(ChooseScene.class, 5);
		mPlay.run(1);
		assertEquals("ZedArcher", mPlay.text("name"));
		assertHero(2);
		mPlay.tap("1preadybtn");
		mPlay.until(MatchScene.class, 5);
	}

	@Test
	public void startOfflineOpensTheNetworkSettingsAndWhileTheServerIsDownShowsTheAlert() throws Exception {
		ConnectivityManager manager = (ConnectivityManager) mPlay.activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = manager.getActiveNetworkInfo();
		ShadowConnectivityManager net = shadowOf(manager);
		// A null active network counts as offline, and tapping start then opens the Wi-Fi
		// settings.
		net.setActiveNetworkInfo(null);
		mPlay.tap("startbtn");
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(mPlay.activity).getNextStartedActivity().getAction());
		// The original network comes back, so the next tap reaches the connecting path.
		net.setActiveNetworkInfo(online);

		// The port is kept so a later server can be restarted on it for the client to reach again.
		int port = mServer.getPort();
		mServer.stop();
		mPlay.tap("startbtn");
		// With the server down, tapping start shows the second alert text and the scene stays on
		// the menu.
		assertEquals(GameString.getAlert()[1], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		mPlay.run(1);
		assertFalse(MinaClientEx.getInstance().isConnected());
		assertTrue(mPlay.scene() instanceof MenuScene);

		mServer = Play.startServer(port, -1);
		connect();
		// After the restart, the name dialog appears, prefilled with "Player".
		startAndGetNameDialog("Player");
	}

	@Test
	public void chooseSceneReturnsToTheMenuOnBackAndOnTheServersTwo() throws Exception {
		connect();
		name(startAndGetNameDialog("Player"), "Zed");
		mPlay.activity.onBackPressed();
		mPlay.until(MenuScene.class, 5);

		// The name is known by now, so start goes straight back to ChooseScene.
		mPlay.tap("startbtn");
		mPlay.until(ChooseScene.class, 5);
		// a 2 as MINA hands it on
		MinaClientHandler.getInstance().messageReceived(null, "{\"clientId\":1,\"type\":2}");
		mPlay.until(MenuScene.class, 5);
	}

	// ===========================================================
	// Driving
	// ===========================================================

	/**
	 * As a new start of the app: the old activity ends, the client and MenuScene's static flag
	 * start afresh; the saved settings stay.
	 */
	private void newRun() throws Exception {
		if (mPlay != null) {
			// Ends the previous activity through its controller and closes the old client before
			// the new start.
			mPlay.controller.pause().stop().destroy();
			MinaClientEx.getInstance().close();
		}
		// Clears the static field "minaClient", so the next run does not find the client of the
		// run before.
		Play.resetStatic(MinaClient.class, "minaClient");
		java.lang.reflect.Field f = MenuScene.class.getDeclaredField("bNameReturned");
		f.setAccessible(true);
		// Reflection sets MenuScene's private static bNameReturned to true for every new run.
		f.setBoolean(null, true);
		mPlay = Play.toMenu();
	}

	/** Start while not connected: the alert, then the server's 103 and the 104 reply. */
	private void connect() throws Exception {
		mPlay.tap("startbtn");
		// The first tap while not connected shows the second alert text.
		assertEquals(GameString.getAlert()[1], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// Waits up to 50 s for the server's id, and the scene is still the menu afterwards.
		assertTrue(mPlay.until(() -> MinaClientEx.getInstance().getClientId() > 0, 50));
		assertTrue(mPlay.scene() instanceof MenuScene);
	}

	private AlertDialog startAndGetNameDialog(String pPrefilled) {
		// The dialog from before the tap is kept so the check below proves this tap opened a new
		// one.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		mPlay.tap("startbtn");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotSame(before, dialog);
		assertEquals(pPrefilled, ((EditText) dialog.findViewById(R.id.editText1)).getText().toString());
		return dialog;
	}

	private void name(AlertDialog pDialog, String pName) {
		((EditText) pDialog.findViewById(R.id.editText1)).setText(pName);
		pDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		mPlay.until(ChooseScene.class, 5);
		// The extra second lets the hero picture slide into its place before any assertHero check.
		mPlay.run(1);
	}

	/** The hero's picture slid in, its check mark on its head button, and it is saved. */
	private void assertHero(int pHero) {
		String h = com.zenvetix.gm.sanguo.chibiwar3.data.Player.getHeroName(pHero);
		assertEquals(pHero, UserSettingEx.instance().getHeroId());
		Entity pix = mPlay.entity(h + "pix");
		Entity check = mPlay.entity("1pcheck");
		Entity head = mPlay.entity(h + "head");
		assertTrue(pix.isVisible() && mPlay.entity(h).isVisible() && check.isVisible());
		// Once the slide is over, the picture rests at its initial x.
		assertEquals(pix.getInitialX(), pix.getX(), 0.01f);
		// The check mark sits on the hero's head button at offset (31, 32).
		assertEquals(head.getX() + 31, check.getX(), 0.01f);
		assertEquals(head.getY() + 32, check.getY(), 0.01f);
	}
}
