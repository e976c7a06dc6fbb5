/*
 * Drives battles in GameScene against the computer player under Robolectric, using touch events
 * and stepping the engine frame by frame through Play. battle() seeds the random source and
 * installs both players directly. myTurn() and until() then advance 1/60 s frames until a
 * condition holds or a time limit runs out. Angles come from aim(), which searches with fly(), a
 * copy of the arrow's flight reporting where it would end. shoot() leaves the finger position in
 * mX and mY so that lift() releases at the same point.
 */
package com.zenvetix.gm.sanguo.chibiwar3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Vibrator;
import android.view.MotionEvent;

import com.zenvetix.extend.UserSettingEx;
import com.zenvetix.gm.sanguo.chibiwar3.data.GlobalData;
import com.zenvetix.gm.sanguo.chibiwar3.data.Player;
import com.zenvetix.gm.sanguo.chibiwar3.logic.AudioHelper;
import com.zenvetix.gm.sanguo.chibiwar3.logic.GameWorkflow;
import com.zenvetix.gm.sanguo.chibiwar3.logic.PurseHelper;
import com.zenvetix.gm.sanguo.chibiwar3.logic.VibrateHelper;
import com.zenvetix.gm.sanguo.chibiwar3.scene.GameScene;
import com.zenvetix.gm.sanguo.chibiwar3.scene.MatchScene;
import com.zenvetix.gm.sanguo.chibiwar3.scene.MenuScene;
import com.zenvetix.gm.sanguo.chibiwar3.scene.ScoreScene;

import java.util.function.BooleanSupplier;

import org.andengine.audio.music.Music;
import org.andengine.engine.camera.SmoothCamera;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.util.math.MathUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Battles against the computer, played by touch on the screen. */
@RunWith(RobolectricTestRunner.class)
public class BattleTest {

	/**
	 * End codes that fly() returns; 0 also means the flight has not ended yet, and for aim() ANY
	 * accepts any positive end.
	 */
	private static final int ANY = 0, HERO = 1, SHIP = 2, WATER = 3, OUT = 4;

	/**
	 * Set by Play.launch() in each test or in battle(); gs is the GameScene once it is reached.
	 */
	private Play play;
	private GameScene gs;
	/**
	 * Screen coordinates of the last ACTION_MOVE sent by shoot(), reused by lift() so the release
	 * happens at the end of the drag.
	 */
	private float mX, mY; // where the finger is

	@Test
	public void aWholeMatchAgainstTheComputerEndsOnTheScoreScreen() {
		// The seed is set after launch and the first 0.1 s, so only the random draws from the
		// match screen onward repeat from run to run.
		play = Play.launch();
		play.run(0.1);
		MathUtils.RANDOM.setSeed(3);
		UserSettingEx.instance().setHeroId(1);
		// No server answers: MatchScene settles on the computer after its countdowns.
		play.activity.transitScene(MatchScene.class);
		// Gives up to 25 s of frames for both countdowns of the match screen to pass and the
		// battle to open.
		gs = play.until(GameScene.class, 25);
		assertTrue(GameWorkflow.leftPlayer().isMyself() && GameWorkflow.rightPlayer().isAI());
		int turns = 0;
		// Stops once the computer's hero is down (HP below 0) or after at most 12 player turns,
		// because turns++ < 12 fails on the thirteenth check.
		while (GlobalData.gRightHeroHP >= 0 && turns++ < 12) {
			myTurn();
			if (play.scene() != gs) {
				break; // the computer won
			}
			// Read after myTurn() and before the shot, so the drop of 39 checked below is measured
			// from the HP this shot actually hits.
			int hp = GlobalData.gRightHeroHP; // a purse may have restored it
			// Taken before the shot so the assertion below can tell whether this sound object was
			// released or is still the current one.
			Music hurt = Play.sound(AudioHelper.SOUND_RIGHTHEROHURT);
			shoot(833, aim(833, HERO, null), true);
			// The turn passing to the computer or the hero falling both end the wait, so a fatal
			// shot does not wait for a turn that never comes.
			until(() -> !GameWorkflow.sLeftToRight || GlobalData.gRightHeroHP < 0, 3);
			assertTrue("a new hurt sound releases the last", hurt == null || hurt.isReleased() || hurt == Play.sound(AudioHelper.SOUND_RIGHTHEROHURT));
			if (GlobalData.gRightHeroHP < 0) { // falls down
				// A plain arrow at force 833 takes 39 HP, the same drop as 100 to 61 in the
				// single-hit test.
				assertEquals(hp - 39, GlobalData.gRightHeroHP);
				assertTrue(Play.sound(AudioHelper.SOUND_RIGHTHERODIE).isPlaying());
				assertEquals(VibrateHelper.VIBRATE_HIT_DIE, vibrated());
				assertFalse(play.entity("rightHeroHP").isVisible());
			}
		}
		play.until(ScoreScene.class, 5);
		// The computer's aiming must have left at least one log line under the tag "AI" that
		// starts with "HIT" or "Could not find".
		assertTrue("the computer aimed", ShadowLog.getLogsForTag("AI").stream()
				.anyMatch(l -> l.msg.startsWith("HIT") || l.msg.startsWith("Could not find")));
		assertFalse("the wind does not turn its leftward shots back", ShadowLog.getLogsForTag("AI").stream()
				.anyMatch(l -> l.msg.contains("windForce")));
		// Any of the three losing conditions counts, since the loop can end either by the player's
		// win or by the computer's.
		assertTrue("one side is down", GlobalData.gRightHeroHP < 0 || GlobalData.gLeftHeroHP < 0 || GlobalData.gLeftShipHP < 0);
	}

	@Test
	public void pressDragAndLiftShootAndAHitHurtsTheHero() {
		battle(0);
		AnimatedSprite hero = gs.getHero(), vs = gs.getVSHero();
		// Angle in the middle of the first band of angles whose flight ends on the computer's hero
		// at full force.
		float deg = aim(833, HERO, null);
		// No lift here, so the assertions that follow see the aiming state: the aim frame, the
		// direction bar and the aiming line.
		shoot(833, deg, false);
		Sprite bar = (Sprite) play.entity("direction");
		assertEquals("aim frame", 1, hero.getCurrentTileIndex());
		assertTrue(bar.isVisible());
		// A drag of 800 px maps to force 833, and shoot() drags exactly 833 / 833 * 800 = 800 px,
		// so the stored force is the full 833.
		assertEquals(833, GlobalData.gPlayerChosenForce, 0.5);
		// The stored angle has the opposite sign to the drag angle: screen y grows downward, so an
		// upward shot has a negative angle.
		assertEquals(-deg, GlobalData.gPlayerChosenAngle, 0.05);
		assertEquals(-deg, bar.getRotation(), 0.05);
		// At full force the direction bar is scaled to 1.5 along x.
		assertEquals(1.5f, bar.getScaleX(), 0.01);
		Entity line = play.entity("layerAimingLine");
		// The line needs more than one child so that its last sample, checked below, is not its
		// first.
		assertTrue("aiming line", line.getChildCount() > 1 && line.getChild(0).isVisible());
		// its last sample lies on the flight path y0 + vy*t + g*t*t/2
		IEntity node = line.getChild(line.getChildCount() - 1);
		double r = Math.toRadians(-deg), t = (node.getX() - hero.getX() - 45) / (833 * Math.cos(r));
		assertEquals(hero.getY() + 65 + 833 * Math.sin(r) * t + 135 * t * t, node.getY(), 0.5);
		// Camera centre before the shot, so the follow check below can ask for a move of more than
		// 500 px to the right.
		float cx = play.activity.getCamera().getCenterX();
		lift();
		// Releasing the drag fires the arrow at once: the status is SHOOTING without any frame
		// being run.
		assertEquals(GameWorkflow.STATUS.SHOOTING, GameWorkflow.sStatus);
		assertFalse(bar.isVisible());
		assertTrue(Play.sound(AudioHelper.SOUND_SHOOT).isPlaying());
		assertTrue(gs.getArrow().isVisible());
		until(() -> gs.getBleeding().isVisible(), 3);
		assertTrue("the camera follows the arrow", play.activity.getCamera().getCenterX() > cx + 500);
		assertTrue("hurt sprite", gs.getVSHeroHurt().isVisible() && !vs.isVisible());
		assertTrue(Play.sound(AudioHelper.SOUND_RIGHTHEROHURT).isPlaying());
		assertEquals(VibrateHelper.VIBRATE_HIT_HERO, vibrated());
		// 100 minus the 39 of a plain full-force arrow leaves 61.
		assertEquals(61, GlobalData.gRightHeroHP);
		// The HP bar is scaled to HP / 100, so 61 gives 0.61.
		assertEquals(0.61f, play.entity("rightHeroHP").getScaleX(), 0.001);
		assertFalse("no extra hurt for a plain arrow", play.entity("extrahurtfont").isVisible());
		// The computer's turn: it moves its ship, aims and shoots; then it is the player's again.
		until(() -> !GameWorkflow.sLeftToRight, 2);
		// Read after the turn passed, so the hit has been counted on the player's side.
		assertEquals(1, GlobalData.gLeftHitHero);
		assertTrue(vs.isVisible() && !gs.getBleeding().isVisible());
		float x = vs.getX();
		// The computer first moves its ship, so its hero's x has changed by the time it shoots.
		until(() -> GameWorkflow.sStatus == GameWorkflow.STATUS.SHOOTING, 8);
		assertNotEquals("the computer moved", x, vs.getX());
		until(() -> GameWorkflow.sLeftToRight, 8);
		// Three turns are counted when the player's turn comes round again after the computer's
		// reply.
		assertEquals(3, GlobalData.roundTimes);
	}

	@Test
	public void shipHitsMissesIntoTheWaterAndASinkingShip() {
		battle(0);
		shoot(833, aim(833, SHIP, null), true);
		until(() -> !GameWorkflow.sLeftToRight, 3);
		// 833 × 0.018 × 1.5 is about 22.5, which taken from 100 leaves 77.
		assertEquals("833 * 0.018 * 1.5 off", 77, GlobalData.gRightShipHP);
		assertEquals(0.77f, play.entity("rightShipHP").getScaleX(), 0.001);
		assertTrue(Play.sound(AudioHelper.SOUND_ARROWONSHIP).isPlaying());
		assertEquals(VibrateHelper.VIBRATE_HIT_SHIP, vibrated());
		assertEquals(1, GlobalData.gLeftHitShip);
		// A ship hit leaves the hero's HP untouched.
		assertEquals(100, GlobalData.gRightHeroHP);

		myTurn();
		shoot(833, aim(833, WATER, null), true);
		until(() -> gs.getArrowInWater().isVisible(), 3);
		assertTrue(Play.sound(AudioHelper.SOUND_ARROWINWATER).isPlaying());
		assertFalse(gs.getArrow().isVisible());
		until(() -> !GameWorkflow.sLeftToRight, 2);
		// An arrow in the water leaves the hit kind at NONE and adds nothing to either hit
		// counter.
		assertEquals(GameWorkflow.HIT.NONE, GameWorkflow.sHit);
		assertEquals(1, GlobalData.gLeftHitShip + GlobalData.gLeftHitHero);

		myTurn();
		// With 10 HP left, the next full-force ship hit of about 22.5 sinks the ship.
		GlobalData.gRightShipHP = 10; // as after four hits
		shoot(833, aim(833, SHIP, null), true);
		// The ship's HP bar is hidden when it sinks, and the vibration and the score screen
		// follow.
		until(() -> !play.entity("rightShipHP").isVisible(), 3);
		assertEquals(VibrateHelper.VIBRATE_HIT_SINK, vibrated());
		play.until(ScoreScene.class, 3);
	}

	@Test
	public void theSkillIconAppliesACharmThatHoldsTheComputersShip() {
		// Hero 5 is passed to battle(), which installs it as the player's left hero.
		battle(5); // Diaochan shoots the charm arrow
		play.tap("rightSkill");
		// Tapping the computer's skill icon sets neither side's arrow type, so their sum stays 0.
		assertEquals("not the other side's skill", 0, GlobalData.gPlayerArrowType + GlobalData.gPCArrowType);
		play.tap("leftSkill");
		// Choosing the skill sets the player's arrow type to 2; the skill counter and its icon
		// frame both read 1.
		assertEquals(2, GlobalData.gPlayerArrowType);
		assertEquals(1, GlobalData.gPlayerSkillNo);
		assertEquals(1, ((AnimatedSprite) play.entity("leftSkillNo")).getCurrentTileIndex());
		assertTrue(gs.getSkillAnim().isVisible());
		// Tapping the counter after the skill is chosen does not change it.
		play.tap("leftSkillNo");
		assertEquals("chosen already: not spent again", 1, GlobalData.gPlayerSkillNo);
		myTurn();
		shoot(833, aim(833, HERO, null), true);
		// Checked right after the release, before any frame runs: the skill animation is hidden as
		// soon as the skill arrow leaves.
		assertFalse("hidden once the skill arrow flies", gs.getSkillAnim().isVisible());
		until(() -> gs.getBleeding().isVisible(), 3);
		assertTrue(play.entity("extrahurtfont").isVisible());
		// The skill arrow does 39 × 1.5 = 58.5, which taken from 100 leaves 41.
		assertEquals("39 * 1.5 off", 41, GlobalData.gRightHeroHP);
		assertTrue(gs.getCharming().isVisible());
		until(() -> !GameWorkflow.sLeftToRight, 2);
		// Read in the computer's turn; the sprite's x must stay exactly the same until the
		// computer's arrow flies.
		AnimatedSprite vs = gs.getHero();
		float x = vs.getX();
		assertTrue(play.entity("shipcannotmove").isVisible());
		until(() -> gs.getArrow().isVisible(), 3);
		// A delta of 0 demands an exact match: a charmed ship does not move at all.
		assertEquals("charmed: the ship stayed", x, vs.getX(), 0);
		assertFalse("the charm ends with its shot", gs.getCharming().isVisible());
		until(() -> GameWorkflow.sLeftToRight, 8);
		// The "ship cannot move" mark is gone once the turn is back with the player.
		assertFalse(play.entity("shipcannotmove").isVisible());
	}

	@Test
	public void thePurseShowsEachTurnAndAnArrowThroughItPaysOut() {
		battle(0);
		Entity purse = play.entity("layerPurse");
		assertTrue(purse.isVisible());
		// The purse starts at a height between 650 inclusive and 750 exclusive.
		assertTrue(purse.getY() >= 650 && purse.getY() < 750);
		// Off the screen: no hit, and the computer's turn has its purse.
		assertEquals(OUT, fly(833, 45, null));
		shoot(833, 45, true);
		until(() -> !GameWorkflow.sLeftToRight, 6);
		assertTrue(purse.isVisible());
		// The shot off the field adds nothing to the hit counters.
		assertEquals(0, GlobalData.gLeftHitShip + GlobalData.gLeftHitHero);

		myTurn();
		assertTrue(purse.isVisible());
		// The type a computer's turn draws and the next turn shows again.
		PurseHelper.getInstance().showPurse(PurseHelper.Type.Skill, true);
		Sprite skill = (Sprite) play.entity("heavy");
		assertTrue(skill.isVisible());
		// ANY with the purse's sprite as pThrough picks the first angle band whose flight touches
		// the purse and then ends anywhere.
		shoot(833, aim(833, ANY, skill), true);
		until(() -> !purse.isVisible(), 3);
		// Collecting the Skill purse raises the skill counter to 3, and its icon shows frame 3.
		assertEquals(3, GlobalData.gPlayerSkillNo);
		assertEquals(3, ((AnimatedSprite) play.entity("leftSkillNo")).getCurrentTileIndex());
	}

	@Test
	public void theShotTimerFiresTheAimOrGivesAnUnaimedTurnToTheComputer() {
		battle(0);
		// One of the countdown digits 15 or 14 is showing when the turn begins.
		assertTrue(play.entity("15").isVisible() || play.entity("14").isVisible());
		// The aim is held without release, so only the timer can fire it.
		shoot(600, 30, false);
		until(() -> GameWorkflow.sStatus == GameWorkflow.STATUS.SHOOTING, 15);
		assertFalse("stopped and hidden", timeShown());
		assertTrue(gs.getArrow().isVisible());
		// The timer shoots with the force of the held aim, 600.
		assertEquals("the aimed force", 600, GlobalData.gPlayerChosenForce, 0.5);
		// The release after the timed shot has no further effect, and the turn still passes within
		// 5 s.
		lift(); // too late: nothing more
		until(() -> !GameWorkflow.sLeftToRight, 5);

		myTurn();
		// The player does nothing in this turn, so the wait lasts until the timer runs out and the
		// turn leaves START.
		until(() -> GameWorkflow.sStatus != GameWorkflow.STATUS.START, 16);
		assertTrue("the computer plays the player's turn", GameWorkflow.sLeftToRight);
		assertFalse(timeShown());
		// At most 8 random moves of 0.33 s, a last one of 3 s and a 0.5 s delay.
		until(() -> gs.getArrow().isVisible(), 8);
		assertTrue(GlobalData.gPlayerChosenForce > 0);
		until(() -> !GameWorkflow.sLeftToRight, 10);
	}

	@Test
	public void theShotTimerStopsOnceTheOwnArrowFliesAndEachTurnGetsOneShot() {
		battle(0);
		// Eleven seconds pass with the aim untouched, and the shot below still has to work.
		play.run(11); // the time left runs out in the computer's turn
		shoot(833, aim(833, HERO, null), true);
		// The round counter is read right after the shot, so the next two turns can be counted
		// from it.
		int round = GlobalData.roundTimes;
		assertFalse(timeShown());
		until(() -> !GameWorkflow.sLeftToRight, 5);
		// Ends as soon as the player's turn is back or a countdown digit appears; in the second
		// case the next assertion fails.
		until(() -> GameWorkflow.sLeftToRight || timeShown(), 16);
		assertTrue("no time shown in the computer's turn", GameWorkflow.sLeftToRight);
		play.run(1);
		// The computer's turn and the player's new turn add exactly 2 to the counter.
		assertEquals("one turn each", round + 2, GlobalData.roundTimes);
		assertTrue(GameWorkflow.sLeftToRight && GameWorkflow.sStatus == GameWorkflow.STATUS.START);
	}

	@Test
	public void theStickMovesTheOwnShipAtMost150Px() {
		battle(0);
		AnimatedSprite hero = gs.getHero();
		Sprite ship = gs.getShip();
		float hx = hero.getX(), sx = ship.getX();
		play.touch(MotionEvent.ACTION_DOWN, 400, 450);
		// A press and release at one point, with no drag between, must not leave aiming blocked.
		play.touch(MotionEvent.ACTION_UP, 400, 450);
		assertEquals("a tap leaves aiming possible", GameWorkflow.STATUS.START, GameWorkflow.sStatus);
		play.touch(MotionEvent.ACTION_DOWN, 400, 450);
		play.touch(MotionEvent.ACTION_MOVE, 430, 450);
		// The stick is held 30 px to the right for one second while the ship moves in steps.
		play.run(1);
		play.touch(MotionEvent.ACTION_UP, 430, 450);
		// Four steps of 33 give 132; a fifth would reach 165, past the 150 px limit.
		assertEquals("33 px a step while within 150", 132, hero.getX() - hx, 0.01);
		assertEquals(132, ship.getX() - sx, 0.01);
		assertTrue(gs.getWave().isVisible() && gs.getWave().getX() > ship.getX());
		assertEquals(GameWorkflow.STATUS.START, GameWorkflow.sStatus);
		play.touch(MotionEvent.ACTION_DOWN, 400, 450);
		play.touch(MotionEvent.ACTION_MOVE, 370, 450);
		// The stick is held to the left for 0.15 s, which gives one step back: 132 − 33 = 99.
		play.run(0.15);
		play.touch(MotionEvent.ACTION_UP, 370, 450);
		assertEquals(99, hero.getX() - hx, 0.01);
		// When the ship moves left, the wave is drawn to the left of the ship.
		assertTrue(gs.getWave().getX() < ship.getX());
		// Aiming from the new place still hits.
		myTurn();
		// aim() starts its simulated flight from the hero's current position, so the moved ship
		// still hits.
		shoot(833, aim(833, HERO, null), true);
		until(() -> !GameWorkflow.sLeftToRight, 3);
		assertEquals(1, GlobalData.gLeftHitHero);
	}

	@Test
	public void backAsksAndConfirmingReturnsToTheMenu() {
		battle(0);
		AlertDialog dialog = play.backDialog();
		// Cancel keeps the battle: after 0.2 s the scene is still gs.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		play.run(0.2);
		assertTrue(play.scene() == gs);
		play.backDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		play.until(MenuScene.class, 3);
	}

	/** What MatchScene leaves when the computer is the opponent, then the battle. */
	private void battle(int pHero) {
		// A fresh launch each time, so nothing left by an earlier test reaches this battle.
		play = Play.launch();
		play.run(0.1);
		// Seed 1 is set before the players are created, so the computer's choices repeat from run
		// to run.
		MathUtils.RANDOM.setSeed(1);
		// Sets the players and heroes directly, in place of running the match screen.
		GameWorkflow.sPlayer1 = Player.createMyself(pHero, "me");
		GameWorkflow.sPlayer2 = Player.createAI("cpu");
		GlobalData.gLeftHero = pHero;
		GlobalData.gRightHero = GameWorkflow.sPlayer2.getHeroIndex();
		// Starts with the flag false; myTurn() at the end waits until it turns true and the player
		// may aim.
		GameWorkflow.sLeftToRight = false;
		play.activity.transitScene(GameScene.class);
		gs = play.until(GameScene.class, 5);
		GlobalData.gPCSkillNo = 0; // two hits by the computer leave the player standing
		myTurn();
	}

	/** Plays until the player may aim and the camera rests on the hero. */
	private void myTurn() {
		SmoothCamera c = (SmoothCamera) play.activity.getCamera();
		// The scene leaving gs also ends the wait, since after a loss the player's turn never
		// comes; && binds tighter than ||, so the three turn conditions belong together.
		until(() -> play.scene() != gs || GameWorkflow.sLeftToRight && GameWorkflow.sStatus == GameWorkflow.STATUS.START
				&& c.getCenterX() == c.getTargetCenterX(), 15);
	}

	private void until(BooleanSupplier pCondition, double pSeconds) {
		// Runs at most pSeconds × 60 frames of 1/60 s, checking the condition before each one; 3 s
		// gives up to 180 frames, and a condition that already holds runs none.
		for (int i = 0; i < pSeconds * 60 && !pCondition.getAsBoolean(); i++) {
			play.run(1 / 60.0);
		}
		// Fails with "in time" if the condition still does not hold once the frames run out.
		assertTrue("in time", pCondition.getAsBoolean());
	}

	/** Presses the hero and drags back and down: 800 px of drag is full force (833). */
	private void shoot(float pForce, float pDegrees, boolean pLift) {
		Sprite hero = gs.getHero();
		// Presses the hero at offset (32, 40), turned from scene into screen coordinates by
		// subtracting the camera's minimum corner.
		mX = hero.getX() + 32 - play.activity.getCamera().getXMin();
		mY = hero.getY() + 40 - play.activity.getCamera().getYMin();
		play.touch(MotionEvent.ACTION_DOWN, mX, mY);
		// The drag length scales linearly with force: 600 gives 600 / 833 × 800 ≈ 576 px.
		double l = pForce / 833.0 * 800, r = Math.toRadians(pDegrees);
		// The finger moves back to the left and downward, opposite to the direction of the shot.
		mX -= (float) (l * Math.cos(r));
		mY += (float) (l * Math.sin(r));
		play.touch(MotionEvent.ACTION_MOVE, mX, mY);
		if (pLift) {
			lift();
		}
	}

	private void lift() {
		// Releases at the point shoot() left in mX and mY, so it has to follow a shoot() call.
		play.touch(MotionEvent.ACTION_UP, mX, mY);
	}

	/** The middle of the first band of angles whose arrow ends in pWant (and passes pThrough). */
	private float aim(float pForce, int pWant, Sprite pThrough) {
		float first = -1, last = -1;
		// Steps of 0.25° from 0 to 65; the loop runs until a match is found, then continues only
		// while the previous step also matched. Example: matches from 10 to 11.5 fail at 11.75,
		// the loop stops at 12, and the result is 10.75. Quarter degrees are exact in float, so
		// the equality test holds.
		for (float d = 0; d <= 65 && (first < 0 || last == d - 0.25f); d += 0.25f) {
			int end = fly(pForce, d, pThrough);
			// A negative end means the arrow missed pThrough, so it never counts as a match.
			if (end > 0 && (pWant == ANY || end == pWant)) {
				first = first < 0 ? d : first;
				last = d;
			}
		}
		// Fails when no angle from 0 to 65° reaches the wanted end.
		assertTrue("an aim for " + pWant, first >= 0);
		return (first + last) / 2;
	}

	/**
	 * Where a left-to-right arrow ends, flown as the engine moves it: 1/60 s frames, gravity 270,
	 * a 40x8 box from the hero + (45, 40). Negative when it misses pThrough.
	 */
	private int fly(float pForce, float pDegrees, Sprite pThrough) {
		Sprite hero = gs.getHero();
		float x = hero.getX() + 45, y = hero.getY() + 40, dt = 1 / 60f;
		// Degrees are negated before conversion, because a positive drag angle shoots upward and
		// screen y grows downward.
		float vx = pForce * (float) Math.cos(-pDegrees * 0.017453292f);
		float vy = pForce * (float) Math.sin(-pDegrees * 0.017453292f);
		boolean through = pThrough == null;
		while (true) {
			// Speed is updated before position in each frame, so gravity already acts on the first
			// step.
			vy += 270 * dt;
			x += vx * dt;
			y += vy * dt;
			// The order sets priority within a frame: the hero, then the ship, then the water at y
			// ≥ 870, then off the field past x 2560.
			int end = hits(x, y, gs.getVSHero()) ? HERO : hits(x, y, gs.getVSShip()) ? SHIP
					: y >= 870 ? WATER : x > 2560 ? OUT : 0;
			if (end > 0) {
				// The flight always ends, because vy keeps growing until y reaches 870.
				return through ? end : -end;
			}
			// Checked after the end test, so touching pThrough in the final frame does not count
			// as passing through it.
			through |= hits(x, y, pThrough);
		}
	}

	/**
	 * Overlap of the arrow's 40×8 box at (pX, pY) with the sprite's scene rectangle; a null sprite
	 * never overlaps, which makes a null pThrough harmless.
	 */
	private static boolean hits(float pX, float pY, Sprite pOther) {
		if (pOther == null) {
			return false;
		}
		float ox = pOther.getSceneX(), oy = pOther.getSceneY();
		return pX < ox + pOther.getWidth() && ox < pX + 40 && pY < oy + pOther.getHeight() && oy < pY + 8;
	}

	private boolean timeShown() {
		// The countdown digits are entities named "0" to "15"; any one of them visible means a
		// time is shown.
		for (int i = 0; i <= 15; i++) {
			if (play.entity(String.valueOf(i)).isVisible()) {
				return true;
			}
		}
		return false;
	}

	private long vibrated() {
		// Returns the duration Robolectric's Vibrator shadow recorded for the last vibration,
		// compared with the VibrateHelper constants.
		return shadowOf((Vibrator) play.activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
	}
}
