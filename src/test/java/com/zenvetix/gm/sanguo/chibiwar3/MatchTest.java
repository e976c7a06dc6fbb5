/*
 * Tests under Robolectric of MatchScene, for a client that ends up against the computer, two
 * clients matched through a local GameServer, and server messages while matching. Each test starts
 * a server and clears the static MinaClient, then walks through the menu, the name "Zed" and the
 * hero choice with toChoose(). A second client, Peer, acts as the rival. receive() passes JSON to
 * MinaClientHandler as the network would, then runs one short frame so work queued for the update
 * thread takes effect. tearDown disposes the rival's connector if a rival was created, then stops
 * the server.
 */
package com.zenvetix.gm.sanguo.chibiwar3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;

import com.zenvetix.extend.MinaClientEx;
import com.zenvetix.gm.sanguo.chibiwar3.data.GameString;
import com.zenvetix.gm.sanguo.chibiwar3.data.GlobalData;
import com.zenvetix.gm.sanguo.chibiwar3.data.Player;
import com.zenvetix.gm.sanguo.chibiwar3.logic.GameWorkflow;
import com.zenvetix.gm.sanguo.chibiwar3.scene.ChooseScene;
import com.zenvetix.gm.sanguo.chibiwar3.scene.GameScene;
import com.zenvetix.gm.sanguo.chibiwar3.scene.MatchScene;
import com.zenvetix.gm.sanguo.chibiwar3.scene.MenuScene;
import com.zenvetix.mina.client.MinaClient;
import com.zenvetix.mina.client.MinaClientHandler;
import com.zenvetix.msg.mina.chibiwar3.ChiBiWar3Body;

import java.io.IOException;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.server.GameServer;

/**
 * Matching on the stand-in server, or against the computer.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchTest {

	private GameServer mServer;
	private Play mPlay;
	/**
	 * Null unless rivalWaits() ran, which is why tearDown checks it.
	 */
	private Peer mRival;

	@Before
	public void setUp() throws Exception {
		mServer = Play.startServer(0, -1);
		// Clears the static client field so each test connects with a new client.
		Play.resetStatic(MinaClient.class, "minaClient");
	}

	@After
	public void tearDown() {
		if (mRival != null) {
			mRival.mConnector.dispose();
		}
		Play.stopServer(mServer);
	}

	@Test
	public void aPlayerAloneEndsAgainstTheComputer() throws Exception {
		toChoose();
		// Set true on purpose, so the end of the test can see it reset to false before the battle.
		GameWorkflow.sLeftToRight = true;
		toMatch();
		assertTrue(GameWorkflow.sPlayer1.isMyself() && GameWorkflow.sPlayer1.isLeft());
		assertEquals(0, GameWorkflow.sPlayer1.getHeroIndex());
		assertEquals("Zed", GameWorkflow.sPlayer1.getName());
		assertTrue(GameWorkflow.sPlayer2.isAI() && !GameWorkflow.sPlayer2.isLeft());
		String ai = GameWorkflow.sPlayer2.getName();
		assertFalse(ai == null || ai.isEmpty());

		// 15.5 s in, the matching text still shows, and the digits 15, 0 and 3 are all hidden.
		mPlay.run(15.5);
		assertTrue(visible("matching") && !visible("15") && !visible("0") && !visible("3"));
		// One more second: matching has ended with the computer, and the 3 of the last countdown
		// shows before "vs".
		mPlay.run(1);
		assertTrue(!visible("matching") && visible("3") && !visible("vs"));
		assertTrue(GameWorkflow.sPlayer2.isAI());
		assertEquals("Zed", mPlay.text("name1"));
		assertEquals(ai, mPlay.text("name2"));
		assertTrue(visible("playernameBar1") && visible("playernameBar2") && visible("2pcheck"));
		// the server's answer comes too late: the computer stays
		receive("{\"clientId\":1,\"type\":106,\"body\":{\"heroId\":5,\"name\":\"Far\",\"side\":0,\"bg\":3}}");
		assertTrue(GameWorkflow.sPlayer2.isAI() && !GameWorkflow.sPlayer2.isLeft());
		assertEquals(ai, mPlay.text("name2"));
		// After 2.95 s more, "vs" shows in place of the countdown.
		mPlay.run(2.95);
		assertTrue(visible("vs") && !visible("3"));
		// the turn flag is reset before the battle opens
		boolean reset = false;
		// Steps 5 ms at a time, up to 1000 steps (5 s), and records whether the flag was false at
		// any step before GameScene opens.
		for (int i = 0; i < 1000 && !(mPlay.scene() instanceof GameScene); i++) {
			mPlay.run(0.005);
			reset |= !GameWorkflow.sLeftToRight;
		}
		assertTrue(reset && mPlay.scene() instanceof GameScene);
	}

	@Test
	public void twoClientsOfTheServerAreMatchedWithEachOther() throws Exception {
		toChoose();
		// The head tapped selects hero 2, the heroId the rival receives below.
		mPlay.tap("sunshangxianghead");
		// the server restarts: the match screen connects and matches on the server's 103
		int port = mServer.getPort();
		mServer.stop();
		mServer = Play.startServer(port, -1);
		// Waits until the client notices the stopped server; the match screen then has to connect
		// again by itself.
		assertTrue(mPlay.until(() -> !MinaClientEx.getInstance().isConnected(), 50));
		rivalWaits(4);
		toMatch();

		// The rival receives the game's 106, with hero 2, the name Zed and side 1.
		ChiBiWar3Body body = mRival.await(mPlay, 106);
		assertEquals(Integer.valueOf(2), body.getHeroId());
		assertEquals("Zed", body.getName());
		assertEquals("the game's player is on the right", 1, body.getSide());
		// Allows up to 50 s for the match screen to reconnect and be matched.
		assertTrue(mPlay.until(() -> GameWorkflow.sPlayer2.isNetwork(), 50));
		// the other player was first: the sides swap, the other on the left
		assertEquals(body.getBg(), GlobalData.gGameScene);
		assertTrue(GameWorkflow.sPlayer2.isLeft() && !GameWorkflow.sPlayer1.isLeft());
		// The rival's hero 4 is on the left and the game's hero 2 on the right, with the names
		// following the same sides.
		assertEquals(4, GlobalData.gLeftHero);
		assertEquals(2, GlobalData.gRightHero);
		assertEquals("Rival", mPlay.text("name1"));
		assertEquals("Zed", mPlay.text("name2"));
		// One second lets both pictures slide into their places before they are checked.
		mPlay.run(1);
		assertHeroShows(4, true);
		assertHeroShows(2, false);
		assertFalse(visible("matching"));
		mPlay.until(GameScene.class, 5);
		assertTrue(GameWorkflow.sPlayer2.isNetwork());
	}

	@Test
	public void backOnceMatchedClosesTheGameOnTheServer() throws Exception {
		toChoose();
		rivalWaits(4);
		toMatch();
		mRival.await(mPlay, 106);
		assertTrue(mPlay.until(() -> GameWorkflow.sPlayer2.isNetwork(), 50));
		mPlay.activity.onBackPressed();
		// Back after matching returns to ChooseScene, and the rival then receives a type 1 message
		// from the server.
		mPlay.until(ChooseScene.class, 5);
		assertNotNull(mRival.await(mPlay, 1));
	}

	@Test
	public void serverMessagesDuringMatching() throws Exception {
		toChoose();
		// This head selects hero 4, the left hero asserted below.
		mPlay.tap("huangzhonghead");
		toMatch();
		// the other on the right: no swap
		receive("{\"clientId\":1,\"type\":106,\"body\":{\"heroId\":5,\"name\":\"Far\",\"side\":1,\"bg\":3}}");
		assertTrue(GameWorkflow.sPlayer2.isNetwork() && !GameWorkflow.sPlayer2.isLeft());
		assertEquals(4, GlobalData.gLeftHero);
		assertEquals(5, GlobalData.gRightHero);
		assertEquals(3, GlobalData.gGameScene);
		assertEquals("Far", mPlay.text("name2"));
		// 1: the other left, the computer takes over, on the update thread (not on MINA's)
		MinaClientHandler.getInstance().messageReceived(null, "{\"clientId\":1,\"type\":1}");
		// Right after the call the other player is still a network player; only after a frame does
		// the computer take over.
		assertTrue(GameWorkflow.sPlayer2.isNetwork());
		mPlay.run(0.05);
		assertTrue(GameWorkflow.sPlayer2.isAI());
		mPlay.controller.pause();
		mPlay.controller.resume();
		mPlay.until(MenuScene.class, 5);

		toMatchFromMenu();
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		// A lost connection reported by MINA returns to the menu and shows a new alert with the
		// second alert text.
		MinaClientHandler.getInstance().exceptionCaught(null, new IOException("lost"));
		mPlay.until(MenuScene.class, 5);
		assertNotSame(before, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(GameString.getAlert()[1], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		toMatchFromMenu();
		// A type 2 from the server also ends matching on the menu.
		receive("{\"clientId\":1,\"type\":2}");
		mPlay.until(MenuScene.class, 5);

		toMatchFromMenu();
		// Back on the match screen returns to ChooseScene.
		mPlay.activity.onBackPressed();
		mPlay.until(ChooseScene.class, 5);
	}

	// ===========================================================
	// Driving
	// ===========================================================

	/** Menu, connect, name "Zed", the choice of hero. */
	private void toChoose() throws Exception {
		mPlay = Play.toMenu();
		// The first tap connects; the second, once a client id arrives, opens the name dialog.
		mPlay.tap("startbtn");
		assertTrue(mPlay.until(() -> MinaClientEx.getInstance().getClientId() > 0, 50));
		mPlay.tap("startbtn");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.editText1)).setText("Zed");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		mPlay.until(ChooseScene.class, 5);
	}

	private void toMatch() {
		mPlay.tap("1preadybtn");
		mPlay.until(MatchScene.class, 5);
	}

	private void toMatchFromMenu() {
		// Start goes straight to ChooseScene here, because the name was given earlier in the test.
		mPlay.tap("startbtn");
		mPlay.until(ChooseScene.class, 5);
		toMatch();
	}

	/** A message from the network, as MINA hands it on, and one frame. */
	private void receive(String pJson) throws Exception {
		MinaClientHandler.getInstance().messageReceived(null, pJson);
		// 0.05 s of frames lets work handed to the update thread take effect before the caller
		// asserts.
		mPlay.run(0.05);
	}

	/** The other player (id 50, "Rival") asks for a match with pHero before the game does. */
	private void rivalWaits(int pHero) throws Exception {
		// The rival connects to the same server port and goes through the greeting and naming
		// steps in the same order as the game.
		mRival = new Peer(mServer.getPort());
		mRival.mId = 50;
		mRival.await(mPlay, 103);
		ChiBiWar3Body body = new ChiBiWar3Body();
		body.setName("Rival");
		mRival.send(104, body);
		mRival.await(mPlay, 104);
		body = new ChiBiWar3Body();
		body.setHeroId(pHero);
		mRival.send(106, body);
		// the server answers in order: once the rank arrives, the match request waits
		mRival.send(1002, new ChiBiWar3Body());
		mRival.await(mPlay, 1002);
	}

	private void assertHeroShows(int pHero, boolean pLeft) {
		String h = Player.getHeroName(pHero);
		Sprite pix = (Sprite) mPlay.entity(h + "pix");
		Entity head = mPlay.entity(h + "head");
		Entity check = mPlay.entity(pLeft ? "1pcheck" : "2pcheck");
		assertTrue(pix.isVisible() && visible(h) && check.isVisible());
		// On the left the picture rests at its initial x; on the right it is mirrored across the
		// 800 px width, so an initial x of 20 and a width of 300 give 480.
		assertEquals(pLeft ? pix.getInitialX() : 800 - pix.getInitialX() - pix.getWidth(), pix.getX(), 0.01f);
		assertEquals(head.getX() + 31, check.getX(), 0.01f);
		assertEquals(head.getY() + 32, check.getY(), 0.01f);
	}

	private boolean visible(String pId) {
		// Looks the entity up by id on each call, so a check always reads its current visibility.
		return mPlay.entity(pId).isVisible();
	}
}
