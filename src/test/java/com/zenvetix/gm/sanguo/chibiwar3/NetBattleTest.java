package com.zenvetix.gm.sanguo.chibiwar3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.MotionEvent;

import com.zenvetix.extend.MinaClientEx;
import com.zenvetix.gm.sanguo.chibiwar3.data.GameString;
import com.zenvetix.gm.sanguo.chibiwar3.data.GlobalData;
import com.zenvetix.gm.sanguo.chibiwar3.logic.GameWorkflow;
import com.zenvetix.gm.sanguo.chibiwar3.logic.GameWorkflow.HIT;
import com.zenvetix.gm.sanguo.chibiwar3.logic.PurseHelper;
import com.zenvetix.gm.sanguo.chibiwar3.scene.ChooseScene;
import com.zenvetix.gm.sanguo.chibiwar3.scene.GameScene;
import com.zenvetix.gm.sanguo.chibiwar3.scene.MenuScene;
import com.zenvetix.gm.sanguo.chibiwar3.scene.ScoreScene;
import com.zenvetix.mina.client.MinaClient;
import com.zenvetix.msg.mina.chibiwar3.Cb3Score;
import com.zenvetix.msg.mina.chibiwar3.ChiBiWar3Body;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.andengine.engine.camera.Camera;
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
 * Battles against another player through the stand-in server. The other device is a plain MINA
 * client driven here with the game's own messages; it waits first, so it plays on the left and
 * shoots first.
 */
@RunWith(RobolectricTestRunner.class)
public class NetBattleTest {

	private GameServer mServer;
	private final List<Peer> mPeers = new ArrayList<Peer>();

	@Before
	public void startServer() throws Exception {
		mServer = Play.startServer(0, -1);
	}

	@After
	public void stopServer() {
		for (Peer p : mPeers) {
			p.mConnector.dispose();
		}
		Play.stopServer(mServer);
	}

	@Test
	public void twoPlayersPlayAWholeMatchAndTheServerCountsTheWinAndTheLoss() throws Exception {
		Play play = Play.toMenu();
		Peer peer = toGame(play, 3);
		GameScene gs = (GameScene) play.scene();
		assertTrue(GameWorkflow.leftPlayer().isNetwork() && GameWorkflow.rightPlayer().isMyself());
		Sprite lHero = gs.getHero(), lShip = gs.getShip(), rHero = gs.getVSHero();

		// The other player moves, then hits the ship with a purse out
		ChiBiWar3Body move = new ChiBiWar3Body();
		move.setX(107);
		peer.send(1001, move);
		until(play, () -> lHero.getX() > 100, 2);
		assertEquals(107, lHero.getX(), 0.01);
		assertEquals(69, lShip.getX(), 0.01);
		peer.send(108, shot(800, -11, HIT.SHIP.ordinal(), 0));
		until(play, () -> GameWorkflow.sStatus == GameWorkflow.STATUS.SHOOTING, 2);
		Entity purse = PurseHelper.getInstance().getEntity();
		assertTrue(purse.isVisible() && play.entity("hp").isVisible());
		assertEquals(560, purse.getX(), 0);
		assertEquals(780, purse.getY(), 0);
		until(play, GameWorkflow::isMyself, 5);
		assertEquals(78, GlobalData.gRightShipHP); // 100 - 800 * 0.018 * 1.5
		assertEquals(1, GlobalData.gLeftHitShip);
		assertEquals(100, GlobalData.gRightHeroHP);

		// This side moves with the stick (to the 150 px limit) and shoots a skill arrow at the hero
		play.touch(MotionEvent.ACTION_DOWN, 400, 450);
		play.touch(MotionEvent.ACTION_MOVE, 340, 450);
		play.run(0.7);
		play.touch(MotionEvent.ACTION_UP, 340, 450);
		assertEquals(1025, rHero.getX(), 0.01);
		while (peer.await(1001).getX() != (int) rHero.getX()) {
		}
		ChiBiWar3Body sent = aim(play, peer, rHero);
		until(play, () -> !GameWorkflow.isMyself(), 5);
		assertEquals(41, GlobalData.gLeftHeroHP); // 100 - 39 * 1.5 for a skill arrow
		assertEquals(1, GlobalData.gRightHitHero);
		assertEquals(1025, sent.getX(), 0.01);

		// The other player's skill arrow hits the hero
		peer.send(108, shot(800, -10.5f, HIT.HERO.ordinal(), 5));
		until(play, GameWorkflow::isMyself, 5);
		assertEquals(41, GlobalData.gRightHeroHP);
		assertEquals(1, GlobalData.gLeftHitHero);
		assertEquals(1, GlobalData.gPlayerSkillNo);

		// The second skill arrow ends it
		aim(play, peer, rHero);
		play.until(ScoreScene.class, 5);
		assertTrue(GlobalData.gLeftHeroHP < 0);
		assertEquals(2, GlobalData.gRightHitHero);
		ChiBiWar3Body lost = new ChiBiWar3Body();
		lost.setWin(0);
		peer.send(109, lost);
		for (int i = 0; i < 100 && mServer.getScores().size() < 2; i++) {
			Thread.sleep(20);
		}
		for (Cb3Score s : mServer.getScores()) {
			boolean me = s.getId() == MinaClientEx.getInstance().getClientId();
			assertTrue(me || s.getId() == peer.mId);
			assertEquals(me ? 1 : 0, s.getWin());
			assertEquals(me ? 0 : 1, s.getLose());
		}
		assertEquals(2, mServer.getScores().size());
	}

	@Test
	public void aPlayerWhoStopsAnsweringIsReplacedByTheComputerAfterThirtySeconds() throws Exception {
		Play play = Play.toMenu();
		Peer peer = toGame(play, 1);
		play.run(15.5);
		assertTrue("digits for the last 15 s", play.entity("15").isVisible());
		play.run(15);
		peer.await(1); // the game was closed on the server
		assertTrue(GameWorkflow.leftPlayer().isAI());
		assertNotEquals("the computer plays at once", GameWorkflow.STATUS.START, GameWorkflow.sStatus);
		until(play, GameWorkflow::isMyself, 15);
	}

	@Test
	public void aPlayerWhoLeavesBecomesTheComputerAndLeavingTellsTheOther() throws Exception {
		Play play = Play.toMenu();
		Peer peer = toGame(play, 2);
		peer.send(110, new ChiBiWar3Body());
		until(play, () -> GameWorkflow.leftPlayer().isAI(), 5);
		assertNotEquals("the computer plays at once", GameWorkflow.STATUS.START, GameWorkflow.sStatus);

		MinaClient.getInstance().catchException(); // -1
		play.until(MenuScene.class, 2);
		assertEquals(GameString.getAlert()[0], shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

		Peer other = toGame(play, 4);
		play.activity.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		play.until(MenuScene.class, 2);
		other.await(1);
	}

	/** Menu → (name) → hero choice → match with a peer (hero pHero) who waits first → the battle. */
	private Peer toGame(Play pPlay, int pHero) throws InterruptedException {
		if (MinaClientEx.getInstance().getClientId() <= 0) {
			pPlay.tap("startbtn"); // connects
			until(pPlay, () -> MinaClientEx.getInstance().getClientId() > 0, 5);
		}
		pPlay.tap("startbtn");
		if (!(pPlay.scene() instanceof ChooseScene)) {
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		}
		pPlay.until(ChooseScene.class, 2);
		Peer peer = waitingPeer(pHero);
		pPlay.tap("1preadybtn");
		until(pPlay, () -> pPlay.scene() instanceof GameScene, 10);
		return peer;
	}

	/** Arms the skill and drags from beside the hero; returns the shot the peer receives. */
	private static ChiBiWar3Body aim(Play pPlay, Peer pPeer, Sprite pHero) throws InterruptedException {
		pPlay.tap("rightSkill");
		Camera cam = pPlay.activity.getCamera();
		float x = pHero.getX() - 250 - cam.getXMin(), y = pHero.getY() + 5 - cam.getYMin();
		pPlay.touch(MotionEvent.ACTION_DOWN, x, y);
		pPlay.touch(MotionEvent.ACTION_MOVE, x + 490, y + 229);
		pPlay.touch(MotionEvent.ACTION_UP, x + 490, y + 229);
		ChiBiWar3Body sent = pPeer.await(108);
		assertEquals("the hit this side lands", HIT.HERO.ordinal(), (int) sent.getResult());
		assertEquals(1, sent.getSkill());
		return sent;
	}

	/** A shot from x 107 with an HP purse out of the arrows' way. */
	private static ChiBiWar3Body shot(float pForce, float pAngle, int pResult, int pSkill) {
		ChiBiWar3Body body = new ChiBiWar3Body();
		body.setX(107);
		body.setPurseType(PurseHelper.Type.HP.ordinal());
		body.setPurseX(560);
		body.setPurseY(780);
		body.setForce(pForce);
		body.setAngle(pAngle);
		body.setResult(pResult);
		body.setSkill(pSkill);
		return body;
	}

	/** Plays in steps of 0.02 s, letting 10 ms of real time pass for the network after each. */
	private static void until(Play pPlay, BooleanSupplier pCondition, double pMaxSeconds) {
		for (int i = 0; i < pMaxSeconds * 50 && !pCondition.getAsBoolean(); i++) {
			pPlay.run(0.02);
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		assertTrue(pCondition.getAsBoolean());
	}

	/** A second player, already waiting for a match. */
	private Peer waitingPeer(int pHero) throws InterruptedException {
		Peer p = new Peer(mServer.getPort());
		mPeers.add(p);
		ChiBiWar3Body body = new ChiBiWar3Body();
		body.setName("Peer");
		p.send(104, body);
		p.mId = p.await(104).getId();
		body.setHeroId(pHero);
		p.send(106, body);
		p.send(1002, new ChiBiWar3Body());
		p.await(1002); // answered after the match request was taken
		return p;
	}
}
