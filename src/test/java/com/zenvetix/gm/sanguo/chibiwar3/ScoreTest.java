/*
 * Tests the score screen shown at game over. score sets the GameWorkflow and GlobalData statics as
 * a finished match leaves them and opens ScoreScene, so each test starts from a known result. The
 * network tests use network, which connects the game's client to a GameServer and adds a Peer on
 * the same server to act as the other player. send makes the peer send a typed message, and
 * mPeer.await waits for one that the game sends. Dialogs are read from ShadowDialog's latest
 * dialog, and await plays frames until a condition holds; close disposes the peer and stops the
 * server after each test.
 */
package com.zenvetix.gm.sanguo.chibiwar3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;

import com.zenvetix.extend.MinaClientEx;
import com.zenvetix.gm.sanguo.chibiwar3.data.GameString;
import com.zenvetix.gm.sanguo.chibiwar3.data.GlobalData;
import com.zenvetix.gm.sanguo.chibiwar3.data.Player;
import com.zenvetix.gm.sanguo.chibiwar3.logic.GameWorkflow;
import com.zenvetix.gm.sanguo.chibiwar3.scene.ChooseScene;
import com.zenvetix.gm.sanguo.chibiwar3.scene.GameScene;
import com.zenvetix.gm.sanguo.chibiwar3.scene.MenuScene;
import com.zenvetix.gm.sanguo.chibiwar3.scene.ScoreScene;
import com.zenvetix.msg.mina.chibiwar3.ChiBiWar3Body;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.opengl.texture.region.TextureRegion;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.leaderboard.Leaderboard;
import standin.server.GameServer;

/** The score screen at game over: result, leaderboard, home and the new battle. */
@RunWith(RobolectricTestRunner.class)
public class ScoreTest {

	private GameServer mServer;
	/**
	 * Null unless network ran; close checks both fields before using them.
	 */
	private Peer mPeer;

	@After
	public void close() {
		if (mPeer != null) {
			mPeer.mConnector.dispose(true);
		}
		if (mServer != null) {
			Play.stopServer(mServer);
		}
	}

	@Test
	public void theLocalWinnerSeesTheMatchAndItsScoreInTheLeaderboard() {
		// The AI is on the left and the player on the right; false makes the right side the last
		// to fire.
		Play play = score(Play.toMenu(), new Player(Player.TYPE.AI, true, 3, "Lu Meng"),
				new Player(Player.TYPE.MYSELF, false, 1, "Me"), false);
		// Names first, then the hit counts that score set: left 2 and 1, right 1+2 and 1+3.
		assertEquals("Lu Meng|Me|2|1|3|4", texts(play, "name1", "name2", "leftHitHero", "leftHitShip", "rightHitHero", "rightHitShip"));
		hero(play.entity("zhouyupix"), 40);
		hero(play.entity("lvbupix"), 560);
		assertTrue(play.entity("zhouyu").isVisible() && play.entity("lvbu").isVisible() && play.entity("lvbu").getX() == 560);
		// The right fired last, so the winner icon sits at 570 and the loser icon at 70.
		assertTrue("the winner on the right", play.entity("winnericon").getX() == 570 && play.entity("losericon").getX() == 70);

		play.tap("homebtn");
		play.until(MenuScene.class, 5);
		// From the menu this opens the local leaderboard as a list dialog.
		play.tap("rank2btn");
		// 1*1000 + 2*600 + 1*400 + 3*300 - (6-2)*50 - (3-2)*10 - (47 - 6*5)
		assertTrue(Arrays.toString(shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getItems()).matches(".*\\.  3273[,\\]].*"));
	}

	@Test
	public void theSameHeroTwiceGetsASecondPictureAndTheComputersWinNoScore() {
		// Size before the match, used to show that the AI's win adds no score.
		int scores = Leaderboard.getScores().size();
		Play play = score(Play.toMenu(), new Player(Player.TYPE.AI, true, 2, "Sun Ce"),
				new Player(Player.TYPE.MYSELF, false, 2, "Me"), true);
		hero(play.entity("sunshangxiangpix"), 40);
		Entity layer = (Entity) play.scene().getScene().getFirstChild();
		// Both sides use hero 2, so the second picture is the last child of the scene's first
		// layer and has the same texture.
		Sprite second = (Sprite) layer.getChild(layer.getChildCount() - 1);
		assertEquals("gfx/hero/sunshangxiangpix.png", ((TextureRegion) second.getTextureRegion()).getName());
		hero(second, 560);
		assertEquals(560, play.scene().getScene().getChild(play.scene().getScene().getChildCount() - 1).getX(), 0);
		// True makes the left side the last to fire, so the winner icon is at 70.
		assertTrue("the winner on the left", play.entity("winnericon").getX() == 70);
		assertEquals(scores, Leaderboard.getScores().size());

		play.activity.onBackPressed();
		play.until(MenuScene.class, 5);
	}

	@Test
	public void aMatchBetweenTwoComputerSidesPlaysToTheScoreScreen() {
		Play play = Play.toMenu();
		// Each chained assignment also stores the hero index in GlobalData, as score does for the
		// other tests.
		GameWorkflow.sPlayer1 = new Player(Player.TYPE.AI, true, GlobalData.gLeftHero = 4, "A");
		GameWorkflow.sPlayer2 = new Player(Player.TYPE.AI, false, GlobalData.gRightHero = 5, "B");
		GameWorkflow.sLeftToRight = false;
		play.activity.transitScene(GameScene.class);
		// Up to 6000 steps of 0.1 s, which is 600 s of play, stopping once the score screen shows.
		for (int i = 0; i < 6000 && !(play.scene() instanceof ScoreScene); i++) {
			play.run(0.1);
		}
		assertTrue(play.scene() instanceof ScoreScene);
		// The shown counts must equal what the match left in GlobalData.
		assertEquals("B|" + GlobalData.gLeftHitHero + "|" + GlobalData.gRightHitShip, texts(play, "name2", "leftHitHero", "rightHitShip"));
		hero(play.entity("diaochanpix"), 560);
		// sLeftToRight true puts the winner icon at 70, false puts it at 570.
		assertEquals("the last shot won", GameWorkflow.sLeftToRight ? 70 : 570, play.entity("winnericon").getX(), 0);
	}

	@Test
	public void aNewBattleAgainstTheComputerIsRefusedAfterThreeSeconds() {
		Play play = score(Play.toMenu(), Player.createMyself(0, "Me"), Player.createAI("Cao"), true);
		play.tap("newbtn");
		ProgressDialog wait = waiting();
		// The wait against the computer lasts 3 s: it is still showing at 2.8 s and gone by 3.1 s.
		play.run(2.8);
		assertTrue(wait.isShowing());
		play.run(0.3);
		assertFalse(wait.isShowing());
		// Confirming the refusal leads to the choose screen.
		click(play, dialog(GameString.getNotAgree()));
		play.until(ChooseScene.class, 5);

		// No server is started in this test, so against a network player the tap gives the alert
		// instead of a wait.
		score(play, Player.createMyself(0, "Me"), new Player(Player.TYPE.NETWORK, false, 1, "B"), true);
		play.tap("newbtn");
		assertEquals("no connection", GameString.getAlert()[1], shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage());
	}

	@Test
	public void aNewBattleAgainstAPlayerAgreedCrossedRefusedAndAfterTheOtherLeft() throws Exception {
		Play play = network();
		// The peer asks for a new battle. Agreeing must send a 102 with agree 1 and start the
		// match.
		send(101, 0);
		click(play, await(play, () -> dialog(GameString.getNewGame())));
		assertEquals(1, mPeer.await(play, 102).getAgree().intValue());
		play.until(GameScene.class, 5);

		score(play, GameWorkflow.sPlayer1, GameWorkflow.sPlayer2, true);
		play.tap("newbtn");
		ProgressDialog wait = waiting();
		// The game's own 101 reaches the peer first; the peer's 101 then crosses it.
		mPeer.await(play, 101);
		send(101, 0);
		assertEquals("crossed requests agree at once", 1, mPeer.await(play, 102).getAgree().intValue());
		play.until(GameScene.class, 5);
		assertFalse(wait.isShowing());

		score(play, GameWorkflow.sPlayer1, GameWorkflow.sPlayer2, true);
		play.tap("newbtn");
		wait = waiting();
		mPeer.await(play, 101);
		// A 102 carrying 0 is a refusal: the refusal alert shows and the wait closes.
		send(102, 0);
		await(play, () -> dialog(GameString.getNotAgree())).dismiss();
		assertFalse("refused", wait.isShowing());

		send(110, 0);
		// After the peer's 110, the screen's private mGameClosed field is read by reflection until
		// it holds neither null nor false.
		Field closed = ScoreScene.class.getDeclaredField("mGameClosed");
		closed.setAccessible(true);
		await(play, () -> closed.get(play.scene())); // the other left: the server's 1 arrived
		play.tap("newbtn");
		waiting();
		// With the other player gone, the wait ends in a refusal after 3 s.
		play.run(3.1);
		dialog(GameString.getNotAgree()).dismiss();
		// A type 2 message handed straight to the client takes the game back to the menu.
		MinaClientEx.getInstance().dispatchMessage("{\"type\":2}");
		play.until(MenuScene.class, 5);
	}

	@Test
	public void unansweredDialogsCloseAfterThirtySecondsAndHomeLeavesTheGame() throws Exception {
		Play play = network();
		send(101, 0);
		AlertDialog ask = await(play, () -> dialog(GameString.getNewGame()));
		// The question stays up for 30 s: showing at 29.8 s, closed by 30.1 s.
		play.run(29.8);
		assertTrue(ask.isShowing());
		play.run(0.3);
		assertFalse("closed by itself", ask.isShowing());

		play.tap("newbtn");
		ProgressDialog wait = waiting();
		mPeer.await(play, 101);
		// The wait also lasts 30 s: showing at 29.7 s, gone at 30.0 s, and then the refusal alert
		// shows.
		play.run(29.7);
		assertTrue(wait.isShowing());
		play.run(0.3);
		assertFalse(wait.isShowing());
		dialog(GameString.getNotAgree()).dismiss();

		play.tap("homebtn");
		// Home must send a type 1 message to the peer before the menu opens.
		mPeer.await(play, 1);
		play.until(MenuScene.class, 5);
	}

	/** Opens the score screen on the state a finished match leaves; pLastLeft: the left fired last. */
	private static Play score(Play pPlay, Player pLeft, Player pRight, boolean pLastLeft) {
		GameWorkflow.sPlayer1 = pLeft;
		GameWorkflow.sPlayer2 = pRight;
		GlobalData.gLeftHero = pLeft.getHeroIndex();
		GlobalData.gRightHero = pRight.getHeroIndex();
		GlobalData.gLeftHitHero = 2;
		GlobalData.gLeftHitShip = 1;
		// Chained assignments set the arrow counts and their sums at once: 1 + 2 = 3 hits on the
		// hero, 1 + 3 = 4 on ships.
		GlobalData.gRightHitHero = (GlobalData.skillArrowPlayer = 1) + (GlobalData.arrowPlayer = 2);
		GlobalData.gRightHitShip = (GlobalData.skillArrowShip = 1) + (GlobalData.arrowShip = 3);
		GlobalData.roundTimes = 6; // rounds, and below the length in ms, as game over leaves them
		GlobalData.moveShipTimes = 3;
		GlobalData.gameMillisecond = 47000;
		GameWorkflow.sLeftToRight = pLastLeft;
		pPlay.activity.transitScene(ScoreScene.class);
		pPlay.until(ScoreScene.class, 5);
		return pPlay;
	}

	/** The score screen after a match against a client of the stand-in server. */
	private Play network() throws Exception {
		mServer = Play.startServer(0, -1);
		Play play = Play.toMenu();
		MinaClientEx client = MinaClientEx.getInstance();
		client.connect();
		// Waits for the id the server gives the client.
		await(play, () -> client.getClientId() > 0);
		// The peer connects to the same port and plays the other player.
		mPeer = new Peer(mServer.getPort());
		send(104, 0);
		client.match(0);
		// The peer's 106 names hero 1, the hero given to the network player below.
		send(106, 1);
		// Waits for the game's own 106 before opening the score screen.
		mPeer.await(play, 106);
		return score(play, Player.createMyself(0, "Me"), new Player(Player.TYPE.NETWORK, false, 1, "B"), false);
	}

	/** Plays until pWhat gives neither null nor false. */
	private static <T> T await(Play pPlay, Callable<T> pWhat) throws Exception {
		// At most 100 rounds of 0.1 s of play and a 5 ms sleep, 10 s of play in all, before
		// failing. A Boolean result counts only when true; any other result counts when it is not
		// null.
		for (int i = 0; i < 100; i++) {
			T t = pWhat.call();
			if (t != null && !Boolean.FALSE.equals(t)) {
				return t;
			}
			pPlay.run(0.1);
			Thread.sleep(5);
		}
		throw new AssertionError("waited in vain");
	}

	private static void click(Play pPlay, AlertDialog pDialog) {
		pDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Plays 0.05 s after the click, so whatever the click starts gets frames to run.
		pPlay.run(0.05);
	}

	private static String texts(Play pPlay, String... pIds) {
		StringBuilder b = new StringBuilder();
		for (String id : pIds) {
			// Puts a bar between values and none before the first.
			b.append(b.length() > 0 ? "|" : "").append(pPlay.text(id));
		}
		return b.toString();
	}

	/** A hero's picture, visible at pX, facing the middle. */
	private static void hero(Entity pPix, float pX) {
		// A picture right of 400 must be flipped: at 560 it is flipped, at 40 it is not.
		assertTrue(pPix.isVisible() && pPix.getX() == pX && ((Sprite) pPix).isFlippedHorizontal() == pX > 400);
	}

	private static ProgressDialog waiting() {
		// Only the latest dialog is checked.
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof ProgressDialog && d.isShowing());
		assertEquals(GameString.getWaiting(), shadowOf((ProgressDialog) d).getMessage());
		return (ProgressDialog) d;
	}

	/** The alert showing pTexts' title and message, or null. */
	private static AlertDialog dialog(String[] pTexts) {
		// Returns null unless the latest dialog is a showing alert with both texts, so await keeps
		// waiting.
		Dialog d = ShadowDialog.getLatestDialog();
		return d instanceof AlertDialog && d.isShowing() && pTexts[0].equals(shadowOf((AlertDialog) d).getTitle())
				&& pTexts[1].equals(shadowOf((AlertDialog) d).getMessage()) ? (AlertDialog) d : null;
	}

	/** Sends pType from the other player; pValue is the hero of a 106, the answer of a 102 (1 agree). */
	private void send(int pType, int pValue) {
		ChiBiWar3Body body = new ChiBiWar3Body();
		body.setHeroId(pValue);
		// Both fields carry pValue, so one body serves both a 106 and a 102.
		body.setAgree(pValue);
		mPeer.send(pType, body);
	}
}
