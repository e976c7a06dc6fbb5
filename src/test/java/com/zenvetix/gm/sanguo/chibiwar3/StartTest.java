/*
 * Launches the game and checks the start: after 0.1 s the logo scene shows, its last child is an
 * animated logo whose alpha rises above zero within another 0.5 s, and the menu follows.
 */
package com.zenvetix.gm.sanguo.chibiwar3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenvetix.gm.sanguo.chibiwar3.scene.LogoScene;
import com.zenvetix.gm.sanguo.chibiwar3.scene.MenuScene;

import org.andengine.entity.sprite.AnimatedSprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void launchShowsTheLogoThenTheMenu() {
		Play play = Play.launch();
		play.run(0.1);
		assertTrue(play.scene() instanceof LogoScene);
		AnimatedSprite logo = (AnimatedSprite) play.scene().getScene().getChild(play.scene().getScene().getChildCount() - 1);
		play.run(0.5);
		assertTrue("the logo fades in", logo.getAlpha() > 0);
		play.until(MenuScene.class, 20);
		// The version text must exist exactly when the activity has a package manager.
		assertEquals("version", play.activity.getPackageManager() != null, play.entity("version") != null);
	}
}
