/*
 * Launches the game and plays it in 0.1 s steps, at most 200 of them (20 s), until the menu shows.
 * Each time the scene class changes, it prints the time and the scene's name. print then walks the
 * menu's entity tree depth first, one indented line per visible entity.
 */
package com.zenvetix.gm.sanguo.chibiwar3;

import com.zenvetix.gm.sanguo.chibiwar3.scene.MenuScene;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.texture.region.TextureRegion;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start, as a short example: launches the game, plays it until the menu shows and prints
 * what shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

	@Test
	public void playUntilTheMenuShows() {
		Play play = Play.launch();
		String shown = "";
		for (int i = 0; i < 200 && !(play.scene() instanceof MenuScene); i++) {
			play.run(0.1);
			String now = play.scene().getClass().getSimpleName();
			if (!now.equals(shown)) {
				// Time after the step; the first line reads 0.1 s.
				System.out.printf("%5.1f s  %s%n", (i + 1) / 10.0, shown = now);
			}
		}
		System.out.println("On the menu:");
		print(play.scene().getScene(), "  ");
	}

	private static void print(Entity pEntity, String pIndent) {
		for (int i = 0; i < pEntity.getChildCount(); i++) {
			Entity child = (Entity) pEntity.getChild(i);
			// A hidden entity is skipped together with all its children.
			if (child.isVisible()) {
				// An anonymous class has an empty simple name, so its superclass names it.
				Class<?> type = child.getClass().isAnonymousClass() ? child.getClass().getSuperclass() : child.getClass();
				System.out.println(pIndent + type.getSimpleName() + " at " + (int) child.getX() + "," + (int) child.getY()
						+ (child instanceof Text ? " \"" + ((Text) child).getText() + "\"" : "")
						+ (child instanceof Sprite ? " " + ((TextureRegion) ((Sprite) child).getTextureRegion()).getName() : ""));
				print(child, pIndent + "  ");
			}
		}
	}
}
