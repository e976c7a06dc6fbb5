/*
 * Manages a single purse, a bonus target under the layerPurse entity, which grants a reward when
 * the shooting side's sprite hits it. A lazily created singleton keeps the current reward type in
 * mType. showPurse picks that type (a random draw for the PC, the type last shown for the player),
 * places the layer and toggles the entities named for that type. collidesWith tests for a hit,
 * hides the purse and applies the reward to GlobalData. Entities are looked up by name through
 * LogicHelper's scene, so LogicHelper.init must run first.
 */
package com.zenvetix.gm.sanguo.chibiwar3.logic;

import android.util.Log;

import com.zenvetix.andengine.entity.EntityManager;
import com.zenvetix.andengine.util.AdvancedPercentageRandom;
import com.zenvetix.gm.sanguo.chibiwar3.data.Def;
import com.zenvetix.gm.sanguo.chibiwar3.data.GameConfig;
import com.zenvetix.gm.sanguo.chibiwar3.data.GlobalData;
import com.zenvetix.util.EntityHelper;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.util.math.MathUtils;

public class PurseHelper {
	
	public enum Type {
		None, /* No Effect*/
		HP, /* HP Bar Restore */
		HPBoat, /* Ship HP Restore */
		Skill, /* Extra Skill */
	};
	
	/**
	 * When true, every showPurse(true) uses the HP type.
	 */
	private boolean testHP = false;
	private Type mType = Type.None;
	/**
	 * Weighted picker for the PC's purse type, keyed by Type ordinal; None is registered with 7
	 * and each reward type with 1.
	 */
	private AdvancedPercentageRandom mRandom = new AdvancedPercentageRandom();
	/**
	 * mNames is indexed by Type ordinal, and each row holds the purse entity name and its tool
	 * entity name, with two nulls for None; mSkills holds one entity name per skill id, with id n
	 * at index n - 1.
	 */
	private String[][] mNames = null;
	private String[] mSkills = null;
	
	private PurseHelper() {
		mSkills = new String[6];
		mSkills[0] = "heavy";
		mSkills[1] = "confuse";
		mSkills[2] = "ice";
		mSkills[3] = "poison";
		mSkills[4] = "fire";
		mSkills[5] = "double";
		
		int smallPercent = 1;
		int bigPercent = 7;
		mRandom.addPercent((short) (Type.None.ordinal()), bigPercent);
		mRandom.addPercent((short) (Type.HP.ordinal()), smallPercent); 
		mRandom.addPercent((short) (Type.HPBoat.ordinal()), smallPercent);
		mRandom.addPercent((short) (Type.Skill.ordinal()), smallPercent);
		mNames = new String[Type.values().length][2];
		Type[] arr = Type.values();
		for (int index = 0; index < arr.length; ++index) {
			String name = null;
			String nameTool = null;
			switch (arr[index]) {
			case HP:
				name = "hp";
				nameTool = "hptool";
				break;
			case HPBoat:
				name = "hpboat";
				nameTool = "hpboattool";
				break;
			case Skill:
				name = "skill";
				nameTool = "skilltool";
				break;
			case None: // no purse
			default: // no purse
				break;
			}
			mNames[index][0] = name;
			mNames[index][1] = nameTool;
		}
	}
	
	private static PurseHelper sInstance = null;
	public static PurseHelper getInstance() {
		if (null == sInstance) {
			sInstance = new PurseHelper();
		}
		return sInstance;
	}
	
	/**
	 * Unknown ids such as -1 or 4 map to None instead of throwing.
	 */
	private Type fromInt(int id) {
		Type[] arr = Type.values();
		if (id < 0 || id >= arr.length) {
			return Type.None;
		}
		return arr[id];
	}
	
	public void showPurse(boolean show) {
		Entity purse = getEntity();
		if (null == purse) {
			return;
		}
		
		if (!show) {
			purse.setVisible(false);
			return;
		}
		Type type = Type.None;
		// PC turns draw a fresh type, while player turns keep the type last shown, so an untouched
		// purse reappears with the same reward.
		if (testHP) {
			type = Type.HP;
		} else if (GameWorkflow.sLeftToRight == false) {
			// For PC
			type = fromInt(mRandom.getRandomId());
			Log.d("WSW", "Purse: " + type);
		} else {
			// On follow chosen purse.
			if (type != mType) {
				type = mType;
			}
		}
		showPurse(type, true);
	}
	
	public Entity getEntity() {
		EntityManager em = LogicHelper.instance().getEntityManager();
		return EntityHelper.getEntity(em, "layerPurse");
	}
	
	public void setPosition(float x, float y) {
		Entity purse = getEntity();
		if (null == purse) return;
		// A hidden purse is not moved, so the layer must be made visible first, as showPurse does.
		if (!purse.isVisible()) {
			return;
		}
		// Non-positive coordinates keep the current position.
		if (x <= 0) {
			x = purse.getX();
		}
		if (y <= 0) {
			y = purse.getY();
		}
		purse.setPosition(x, y);
		Log.d("WSW", "Purse: " + mType + ", at: (x, y)" + purse.getX() + ", " + purse.getY());
	}
	
	public void showPurse(Type type, boolean show) {
		int x = 0;
		// An x of 0 makes setPosition keep the current x; y is the absolute value of a random int,
		// reduced modulo PURSE_MAXY - PURSE_MINY and shifted by PURSE_MINY.
		int y = Math.abs(MathUtils.RANDOM.nextInt()) % (GameConfig.PURSE_MAXY - GameConfig.PURSE_MINY) + GameConfig.PURSE_MINY;
		showPurse(type, show, x, y);
	}
	
	public void showPurse(int type, boolean show, float x, float y) {
		showPurse(fromInt(type), show, x, y);
	}
	
	public void showPurse(Type type, boolean show, float x, float y) {
		EntityManager em = LogicHelper.instance().getEntityManager();
		if (null == em) {
			return;
		}
		// The old type is hidden before mType changes; in that nested call mType already equals
		// its type, so it does not recurse further.
		if (mType != type) {
			showPurse(mType, false);
			mType = type;
		}
		Entity purse = getEntity();
		if (purse != null) {
			purse.setVisible(show);
			setPosition(x, y);
		}
		
		// All six skill icons are hidden first so that at most one shows; skill id n uses
		// mSkills[n - 1], so ids outside 1 to 6 show none.
		if (Type.Skill == type) {
			String[] arr = mSkills;
			for (int i = 0; i < arr.length; ++i) {
				EntityHelper.showEntity(em, arr[i], false);
			}
			if (show) {
				// Only show a skill if the current side has fewer than 5 skills.
				int skillNo = GlobalData.gPlayerSkillNo;
				if (!GameWorkflow.sLeftToRight) {
					skillNo = GlobalData.gPCSkillNo;
				}
				// At the cap the layer stays visible but no icon is shown.
				if (skillNo >= Def.CONFIG_MAXSKILLNO) {
					return;
				} else {
					// Show the current player's skill.
					int skill = GameWorkflow.currentPlayer().getSkill();
					if ((skill <= 0) || (skill > arr.length)) {
						return;
					}
					EntityHelper.showEntity(em, arr[skill - 1], true);
				}
			}
		} else {
			// Every other type toggles both the purse entity and its tool entity.
			String[] arr = mNames[type.ordinal()];
			for (int i = 0; i < arr.length; ++i) {
				EntityHelper.showEntity(em, arr[i], show);
			}
		}
	}
	
	/**
	 * Returns true when spr overlaps a visible Sprite of the current purse type (for Skill, only
	 * the current player's icon), then hides the purse and grants its reward to the shooting side.
	 */
	public boolean collidesWith(Sprite spr) {
		if (spr == null) {
			return false;
		}
		Entity purse = getEntity();
		if (null == purse || !purse.isVisible()) {
			return false;
		}
		EntityManager em = LogicHelper.instance().getEntityManager();
		if (em == null) {
			return false;
		}
		boolean collides = false;
		if (Type.Skill != mType) {
			String[] arr = mNames[mType.ordinal()];
			for (int i = 0; !collides && i < arr.length; ++i) {
				purse = EntityHelper.getEntity(em, arr[i]);
				if (purse != null && purse.isVisible()) {
					if (purse instanceof Sprite) {
						collides = spr.collidesWith((Sprite) purse);
					}
				}
			}
		} else {
			String[] arr = mSkills;
			int skill = GameWorkflow.currentPlayer().getSkill();
			if ((skill <= 0) || (skill > arr.length)) {
				return false;
			}
			purse = EntityHelper.getEntity(em, arr[skill - 1]);
			if (purse != null && purse.isVisible()) {
				if (purse instanceof Sprite) {
					collides = spr.collidesWith((Sprite) purse);
				}
			}
		}
		
		// On a hit, apply the purse's reward to the shooting side.
		if (collides) {
			// Hiding does not reset mType, so the switch below still sees the type that was hit.
			showPurse(false);
			boolean leftToRight = GameWorkflow.sLeftToRight;
			switch (mType) {
			case None:
				break;
			case HP:
				// Restore the hero HP bar.
				if (leftToRight) {
					// leftToRight true means the left (player) side shot, so its own bar is refilled to 100.
					GlobalData.gLeftHeroHP = Def.CONFIG_GAME_MAXHEROHP;
				} else {
					GlobalData.gRightHeroHP = Def.CONFIG_GAME_MAXHEROHP;
				}
				// Both the HP bar and the hurt bar return to full width.
				LogicHelper.instance().getHeroHP().setScaleX(1.0f);
				LogicHelper.instance().getHeroHurtHP().setScaleX(1.0f);
				break;
			case HPBoat:
				if (leftToRight) {
					GlobalData.gLeftShipHP = Def.CONFIG_GAME_MAXSHIPHP;
				} else {
					GlobalData.gRightShipHP = Def.CONFIG_GAME_MAXSHIPHP;
				}
				LogicHelper.instance().getShipHP().setScaleX(1.0f);
				break;
			case Skill:
				if (leftToRight) {
					// The skill count rises by one, capped at CONFIG_MAXSKILLNO, and the display
					// is then refreshed.
					if (GlobalData.gPlayerSkillNo < Def.CONFIG_MAXSKILLNO) {
						GlobalData.gPlayerSkillNo ++;
					}
				} else {
					if (GlobalData.gPCSkillNo < Def.CONFIG_MAXSKILLNO) {
						GlobalData.gPCSkillNo ++;
					}
				}
				LogicHelper.instance().updateSkillNo();
				break;
			default:
				break;
			}
		}
		return collides;
	}
	
	public Type getType() {
		return mType;
	}
}
