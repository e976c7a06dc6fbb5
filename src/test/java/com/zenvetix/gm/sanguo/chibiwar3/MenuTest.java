/*
 * Tests the main menu by driving ChibiWarEnActivity through Play, which launches it under
 * Robolectric, runs game time and taps scene entities by id. Each test first reaches the menu.
 * Switch states are read from sprite tile indexes, loaded music is read from AudioHelper's slots,
 * and started intents and dialogs are read through Robolectric shadows. The first-launch test
 * launches twice in one test, so the help overlay's flag must outlive the first activity.
 */
package com.zenvetix.gm.sanguo.chibiwar3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import com.zenvetix.andengine.audio.AudioManager;
import com.zenvetix.gm.sanguo.chibiwar3.data.GameString;
import com.zenvetix.gm.sanguo.chibiwar3.logic.AudioHelper;
import com.zenvetix.gm.sanguo.chibiwar3.logic.VibrateHelper;
import com.zenvetix.gm.sanguo.chibiwar3.scene.HelpScene;
import com.zenvetix.gm.sanguo.chibiwar3.scene.MenuScene;
import com.zenvetix.util.UserSetting;

import org.andengine.audio.music.Music;
import org.andengine.entity.sprite.AnimatedSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The menu's controls, tapped on the screen as a player would. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	/**
	 * A camera point passed as x then y to Play.tap(float, float); menu() taps it to dismiss the
	 * first-launch overlay without pressing a button.
	 */
	private static final float[] EMPTY = { 100, 100 }; // no control there

	@Test
	public void soundAndVibrationSwitchesFlipTheSettingsAndTheMusic() throws Exception {
		Play play = menu();
		assertEquals("audio on shows pushed", 1, tile(play, "soundbtn"));
		assertEquals("vibration on shows pushed", 1, tile(play, "shakebtn"));

		play.tap("soundbtn");
		assertFalse(UserSetting.instance().isAudioEnabled());
		assertFalse(AudioManager.isEnabled());
		assertEquals(0, tile(play, "soundbtn"));
		// With audio off the fight music slot stays empty, so switching off leaves nothing loaded.
		assertNull("nothing loaded while off", Play.sound(AudioHelper.MUSIC_FIGHTBG));

		// Switching back on loads the fight music into its slot and plays it looping; the
		// reference is kept so the next tap can be checked to stop and release that same object.
		play.tap("soundbtn");
		Music music = Play.sound(AudioHelper.MUSIC_FIGHTBG);
		assertTrue(UserSetting.instance().isAudioEnabled() && AudioManager.isEnabled());
		assertEquals(1, tile(play, "soundbtn"));
		assertEquals("sound/fightbg.mp3", music.getAssetPath());
		assertTrue(music.isPlaying() && music.isLooping());

		play.tap("soundbtn");
		assertFalse(UserSetting.instance().isAudioEnabled());
		assertTrue("stopped and released", !music.isPlaying() && music.isReleased());
		assertNull(Play.sound(AudioHelper.MUSIC_FIGHTBG));
		// AudioManager.enable is a static call, so the flag is turned back on here and does not
		// stay off after this test; UserSetting still says off.
		AudioManager.enable(true);

		Vibrator vibrator = (Vibrator) play.activity.getSystemService(Context.VIBRATOR_SERVICE);
		play.tap("shakebtn");
		assertFalse(UserSetting.instance().isVibrateEnabled());
		assertEquals(0, tile(play, "shakebtn"));
		// With vibration off, a hit-ship call must leave the shadow vibrator idle; once on,
		// heroDeadVibrate runs for VIBRATE_HIT_DIE milliseconds.
		VibrateHelper.hitShipVibrate();
		assertFalse("off: no vibration", shadowOf(vibrator).isVibrating());
		play.tap("shakebtn");
		assertTrue(UserSetting.instance().isVibrateEnabled());
		assertEquals(1, tile(play, "shakebtn"));
		VibrateHelper.heroDeadVibrate();
		assertTrue(shadowOf(vibrator).isVibrating());
		assertEquals(VibrateHelper.VIBRATE_HIT_DIE, shadowOf(vibrator).getMilliseconds());
	}

	@Test
	public void moreShareCommentAndTheQuitDialog() throws Exception {
		Play play = menu();
		String pkg = play.activity.getPackageName();
		// The menu's version Text must equal the installed package's versionName and must not be
		// empty.
		assertEquals("version", play.activity.getPackageManager().getPackageInfo(pkg, 0).versionName,
				play.text("version"));
		assertFalse(play.text("version").isEmpty());

		play.tap("morebtn");
		Intent more = shadowOf(play.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, more.getAction());
		assertTrue(more.getDataString().startsWith("https://play.google.com/store/apps/developer?id="));

		play.tap("sharebtn");
		Intent chooser = shadowOf(play.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// Share opens a chooser whose EXTRA_INTENT is a SEND intent carrying the app name as
		// subject and name plus store link as text.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		String name = play.activity.getString(R.string.app_name);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(name, share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(name + " https://play.google.com/store/apps/details?id=" + pkg, share.getStringExtra(Intent.EXTRA_TEXT));

		play.tap("commentbtn");
		Intent comment = shadowOf(play.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, comment.getAction());
		assertTrue(comment.getDataString().startsWith("https://play.google.com/store/apps/details?id="));

		// Index 0 is the title, 1 the message, 2 the confirm button and 3 the cancel button, as
		// the asserts below read them.
		String[] quit = GameString.quite_en;
		AlertDialog dialog = play.backDialog();
		assertEquals(quit[0], shadowOf(dialog).getTitle().toString());
		assertEquals(quit[1], shadowOf(dialog).getMessage().toString());
		assertEquals(quit[3], dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// Lets the click's handlers run on the main looper before the dialog and activity state
		// are checked.
		play.run(0.1);
		assertFalse("cancel keeps the game", dialog.isShowing() || play.activity.isFinishing());
		assertTrue(play.scene() instanceof MenuScene);

		// Each Back press shows a new dialog, so the earlier cancelled one is not reused.
		dialog = play.backDialog();
		assertEquals(quit[2], dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		play.run(0.1);
		assertTrue("confirm closes the game", play.activity.isFinishing());
	}

	@Test
	public void firstLaunchOverlayThenHelpScreenAndNoOverlayOnTheNextLaunch() {
		// toMenu rather than menu(), so the first-launch overlay is still up.
		Play play = Play.toMenu();
		assertTrue("first launch shows help", play.entity("help").isVisible());
		// The first tap hides the overlay and clears the first-launch flag; the second checks it
		// stays hidden.
		play.tap(EMPTY[0], EMPTY[1]);
		assertFalse(play.entity("help").isVisible());
		assertFalse(UserSetting.instance().isFirstLaunch());
		play.tap(EMPTY[0], EMPTY[1]);
		assertFalse(play.entity("help").isVisible());

		play.tap("helpbtn");
		play.until(HelpScene.class, 5);
		// In the help scene, this camera point leads back to the menu, where the overlay must not
		// reappear.
		play.tap(600, 60);
		play.until(MenuScene.class, 5);
		assertFalse(play.entity("help").isVisible());
		play.tap("helpbtn");
		play.until(HelpScene.class, 5);
		play.pressBack();
		play.until(MenuScene.class, 5);
		assertFalse("Back leaves the game running", play.activity.isFinishing());

		// Play's constructor clears UserSetting's singleton, so the second launch cannot reuse the
		// old in-memory first-launch flag.
		play.controller.pause().stop().destroy();
		Play again = Play.toMenu();
		assertFalse("not on the next launch", again.entity("help").isVisible());
		assertFalse(UserSetting.instance().isFirstLaunch());
		again.controller.pause().stop().destroy();
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void aChineseDeviceGetsChineseTexts() {
		// The zh-rCN qualifier makes getLanguage return "ch", so the quit dialog uses quite_ch.
		assertEquals("ch", ChibiWarEnActivity.getLanguage());
		Play play = menu();
		AlertDialog dialog = play.backDialog();
		assertEquals(GameString.quite_ch[0], shadowOf(dialog).getTitle().toString());
		assertEquals(GameString.quite_ch[3], dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
	}

	/** The menu with the first-launch overlay touched away. */
	private static Play menu() {
		Play play = Play.toMenu();
		play.tap(EMPTY[0], EMPTY[1]);
		return play;
	}

	/**
	 * Tile 1 shows a switch pushed (on) and 0 released (off).
	 */
	private static int tile(Play pPlay, String pId) {
		return ((AnimatedSprite) pPlay.entity(pId)).getCurrentTileIndex();
	}
}
