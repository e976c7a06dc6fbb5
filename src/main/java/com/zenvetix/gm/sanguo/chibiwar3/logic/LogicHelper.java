/*
 * Holds the current GameScene in a static field set by init, and applies battle rules to the
 * shared GlobalData state: spending skill uses, damaging heroes and ships and scaling their HP
 * bars, centering the skill and charm effect sprites on the hero, and building the background for
 * the chosen scene. The damage and skill methods pick a side by GameWorkflow.sLeftToRight. When it
 * is true, the left player is shooting, so the right side takes the damage. init must run before
 * any method that reaches the scene; only showBg checks for a null scene.
 */
package com.zenvetix.gm.sanguo.chibiwar3.logic;

import android.util.Log;

import com.zenvetix.andengine.entity.EntityManager;
import com.zenvetix.extend.ColorEx;
import com.zenvetix.gm.sanguo.chibiwar3.data.Def;
import com.zenvetix.gm.sanguo.chibiwar3.data.GameConfig;
import com.zenvetix.gm.sanguo.chibiwar3.data.GlobalData;
import com.zenvetix.gm.sanguo.chibiwar3.scene.GameScene;
import com.zenvetix.util.EntityHelper;
import com.zenvetix.util.WSWEntity;

import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.util.color.Color;

public class LogicHelper {

	/**
	 * Scene that every helper here reads its entities from; it stays null until init runs.
	 */
	private static GameScene sInstance = null;

	public static GameScene instance() {
		return sInstance;
	}

	public static void init(GameScene instance) {
		sInstance = instance;
	}

	/* Switches the current side's arrow type to its hero's skill, consuming one skill use. */
	public static void applyHeroSkill() {
		// skill is the current side's arrow type id; if that type is already active, no use is
		// spent.
		int skill = GameWorkflow.currentPlayer().getSkill();
		if (GameWorkflow.sLeftToRight) {
			if (GlobalData.gPlayerArrowType == skill) {
				return;
			}
			// The post-decrement compares the old count: with 2 uses left the test passes and 1
			// remains; with 0 left the count drops to -1 and the else branch restores 0.
			if (GlobalData.gPlayerSkillNo-- > 0) {
				GlobalData.gPlayerArrowType = skill;
				showHeroWithSkills();
			} else {
				GlobalData.gPlayerSkillNo = 0;
			}
		} else {
			if (GlobalData.gPCArrowType == skill) {
				return;
			}
			if (GlobalData.gPCSkillNo-- > 0) {
				GlobalData.gPCArrowType = skill;
				showHeroWithSkills();
			} else {
				GlobalData.gPCSkillNo = 0;
			}
		}
	}
	
	/**
	 * HPFactor scales every hero hit and HPShipFactor every ship hit, before any arrow-type bonus.
	 */
	private static float HPFactor = 1.5f;
	private static float HPShipFactor = 1.5f;
	/**
	 * Subtracts a hit from the hero on the receiving side and resizes its HP bar, returning true
	 * once that hero's HP is below zero; either entity may be null. With a hurt constant of 10, a
	 * plain arrow deals 15 and a skill arrow 22.5, so a hero at 20 drops to 5 or to -2.5, and only
	 * the latter counts as dead.
	 */
	public static boolean updateHPBarOnHeroHurt(Entity hp, Entity hurtHp) {
		float hurtHP = Def.CONFIG_GAME_CONSTANTHURTHEROHP * HPFactor;
		if (hurtHP < 0.0f) {
			hurtHP = 0.0f;
		}
		
		int arrowType;
		boolean leftToRight = GameWorkflow.sLeftToRight;
		if (leftToRight) {
			// player attacks PC.
			arrowType = GlobalData.gPlayerArrowType;
		} else {
			arrowType = GlobalData.gPCArrowType;
		}
		
		Log.d("", "Arrow type: " + arrowType);
		
		// Skill arrows deal extra damage.
		switch (arrowType) {
		case GameConfig.CHIBIARROWS_BRUTAL:
		case GameConfig.CHIBIARROWS_CHARM:
		case GameConfig.CHIBIARROWS_ICE:
		case GameConfig.CHIBIARROWS_POISON:
		case GameConfig.CHIBIARROWS_FIRE:
		case GameConfig.CHIBIARROWS_DOUBLE:
			hurtHP = hurtHP * 1.5f;
			break;
		default:
			break;
		}	
		
		// When leftToRight is false the PC is shooting, so the left hero loses HP; hurtHP is then
		// reused to hold the remaining HP.
		if (!leftToRight) {
			GlobalData.gLeftHeroHP -= hurtHP;
			hurtHP = GlobalData.gLeftHeroHP;
		} else {
			GlobalData.gRightHeroHP -= hurtHP;
			hurtHP = GlobalData.gRightHeroHP;
		}
		boolean dead = false;
		// Exactly 0 HP still counts as alive and leaves a zero-width bar.
		if (hurtHP < 0) {
			dead = true;
		}
		if (hp != null) {
			hp.setVisible(!dead); // Hide the whole red HP.
		}
		if (!dead) {
			// Bar width is the remaining fraction of CONFIG_GAME_MAXHEROHP, so 50 of 100 gives
			// scaleX 0.5.
			float scale = hurtHP / Def.CONFIG_GAME_MAXHEROHP;
			if (hp != null) {
				hp.setScaleX(scale);
			}
		} else {
			if (hurtHp != null) {
				hurtHp.setVisible(false);
			}
		}
		return dead;
	}
	
	/**
	 * Uses the same rule for ships, but damage grows with the shooter's chosen force: |force *
	 * CONFIG_GAME_HURTSHIPFACTOR| * 1.5, so a stronger shot costs the target ship more. hp must
	 * not be null here.
	 */
	public static boolean updateHPBarOnShipHurt(Entity hp) {
		float hurtHP = 0;
		if (GameWorkflow.sLeftToRight == false) {
			// PC hurts the left ship.
			hurtHP = Math.abs(GlobalData.gPCChosenForce * Def.CONFIG_GAME_HURTSHIPFACTOR);
			hurtHP = hurtHP * HPShipFactor;
			GlobalData.gLeftShipHP -= hurtHP;
			hurtHP = GlobalData.gLeftShipHP;
		} else {
			// Player hurts the right ship.
			hurtHP = Math.abs(GlobalData.gPlayerChosenForce * Def.CONFIG_GAME_HURTSHIPFACTOR);
			hurtHP = hurtHP * HPShipFactor;
			GlobalData.gRightShipHP -= hurtHP;
			hurtHP = GlobalData.gRightShipHP;
		}
		boolean dead = false;
		if (hurtHP < 0) {
			dead = true;
		}
		hp.setVisible(!dead);
		if (!dead) {
			float scale = hurtHP / Def.CONFIG_GAME_MAXSHIPHP;
			hp.setScaleX(scale);
		}
		return dead;
	}

	// Skill
	public static void showHeroWithSkills() {
		// Refreshes the skill counter, then, if the skill sprite exists, shows it looping at 100
		// ms per frame and centers it on the hero; applyHeroSkill calls this after it spends a
		// use.
		sInstance.updateSkillNo();
		AnimatedSprite skill = sInstance.getSkillAnim();
		if (skill != null) {
			skill.setVisible(true);
			skill.animate(100, true);
			updateHeroWithSkills();
		}
	}

	public static void hideHeroWithSkills() {
		AnimatedSprite spr = sInstance.getSkillAnim();
		if (spr != null) {
			spr.setVisible(false);
			spr.stopAnimation(0);
		}
	}

	// Confuse
	public static void hideHeroCharming() {
		AnimatedSprite spr = sInstance.getCharming();
		if (spr != null) {
			spr.setVisible(false);
			spr.stopAnimation(0);
		}
	}

	/**
	 * Charm state is read only from the charming sprite's visibility, so hideHeroCharming also
	 * ends it.
	 */
	public static boolean isCharming() {
		AnimatedSprite spr = LogicHelper.instance().getCharming();
		return spr != null && spr.isVisible();
	}

	/**
	 * Centers the skill sprite on the hero: with the hero at x 100 and 80 wide and the skill 40
	 * wide, the skill goes to 100 + 40 - 20 = 120. Nothing moves while the skill sprite is hidden.
	 */
	public static void updateHeroWithSkills() {
		AnimatedSprite skill = sInstance.getSkillAnim();
		AnimatedSprite hero = sInstance.getHero();
		if (skill != null && skill.isVisible() && hero != null) {
			skill.setPosition(
					hero.getX() + hero.getWidth() / 2 - skill.getWidth() / 2,
					hero.getY() + hero.getHeight() / 2 - skill.getHeight() / 2);
		}
	}

	/**
	 * Uses the same centering for the charm sprite, but on the hero passed in rather than on the
	 * scene's hero.
	 */
	public static void updateHeroCharming(AnimatedSprite hero) {
		AnimatedSprite charming = sInstance.getCharming();
		if (charming != null && charming.isVisible() && hero != null) {	
			charming.setPosition(
					hero.getX() + hero.getWidth() / 2 - charming.getWidth() / 2,
					hero.getY() + hero.getHeight() / 2 - charming.getHeight() / 2);
		}
	}
	
	/**
	 * Maps each skill arrow type to a tile of the hurt HP bar; any other arrow type uses tile 3.
	 */
	public static int getHeroHPHurtTiledIndex(int pArrowId) {
		int tileIndex = 3;
		switch (pArrowId) {
		case GameConfig.CHIBIARROWS_BRUTAL:
			tileIndex = 2;
			break;
		case GameConfig.CHIBIARROWS_CHARM:
			tileIndex = 1;
			break;
		case GameConfig.CHIBIARROWS_ICE:
			tileIndex = 5;
			break;
		case GameConfig.CHIBIARROWS_POISON:
			tileIndex = 0;
			break;
		case GameConfig.CHIBIARROWS_FIRE:
			tileIndex = 4;
			break;
		case GameConfig.CHIBIARROWS_DOUBLE:
			tileIndex = 6;
			break;
		default:
			break;
		}
		return tileIndex;
	}
	
	/**
	 * Builds the background for GlobalData.gGameScene from three copies of the scene image plus a
	 * colored band above and below them.
	 */
	public static void showBg() {
		if (null == sInstance) return;
		EntityManager em = sInstance.getEntityManager();
		Entity layerBg = EntityHelper.getEntity(em, "layerBg");
		if (null == em || null == layerBg) {
			return;
		}
		
		Rectangle r = null;
		int index = GlobalData.gGameScene;
		// An out-of-range scene index falls back to 0 and is written back, so later readers see
		// the same scene.
		if (index < 0 || index >= 5) {
			index = 0;
			GlobalData.gGameScene = 0;
		}
		
		String resource = null;
		Color top = null;
		Color bottom = null;
		switch (index) {
		case 0: // morning
			resource = "bgmorning";
			top = new ColorEx(205, 229, 246);
			bottom = new ColorEx(64, 110, 134);
			break;
		case 1: // noon
			resource = "bgnoon";
			top = new ColorEx(248, 251, 254);
			bottom = new ColorEx(114, 187, 209);
			break;
		case 2: // evening
			resource = "bgevening";
			top = new ColorEx(112, 84, 92);
			bottom = new ColorEx(97, 61, 77);
			break;
		case 3: // fire burn
			resource = "bgfireburn";
			top = new ColorEx(249, 156, 128);
			bottom = new ColorEx(138, 47, 31);
			break;
		case 4: // night
			resource = "bgnight";
			top = new ColorEx(18, 31, 41);
			bottom = new ColorEx(18, 39, 57);
			break;
		default:
			break;
		}
		
		// The copies sit 1024 apart at x -512, 512 and 1536, tiling the image across a 3072-wide
		// strip.
		Sprite spr = WSWEntity.createSprite(sInstance, -512.0f, 292.0f, resource);
		if (spr != null) {
			layerBg.attachChild(spr);
		}
		spr = WSWEntity.createSprite(sInstance, 512.0f, 292.0f, resource);
		if (spr != null) {
			layerBg.attachChild(spr);
		}
		spr = WSWEntity.createSprite(sInstance, 1536.0f, 292.0f, resource);
		if (spr != null) {
			layerBg.attachChild(spr);
		}
		// Both bands start at x -512 and are 3072 wide to match the sprite strip; the top band
		// covers y 0 to 295, and the bottom one starts at 934 and is 495 high.
		r = EntityHelper.createRectangle(-512.0f, 0.0f, 3072.0f, 295.0f);
		if (r != null) {
			EntityHelper.setColor(r, top);
			layerBg.attachChild(r);
		}
		r = EntityHelper.createRectangle(-512.0f, 934.0f, 3072.0f, 495.0f);
		if (r != null) {
			EntityHelper.setColor(r, bottom);
			layerBg.attachChild(r);
		}
	}
}
