/*
 * Describes one combatant: whether it is controlled locally, by the AI or over the network, which
 * side it stands on, which of six heroes it plays, and its display name. The int-based constructor
 * and the factories go through setHero(int), which maps an index from 0 to 5 onto HERO by ordinal
 * and ignores any other value. From the hero the class derives a lowercase name, the GameConfig
 * arrow code of its skill and a skill icon index.
 */
package com.zenvetix.gm.sanguo.chibiwar3.data;

import org.andengine.util.math.MathUtils;

public class Player {
	
	public static final int NUMBER = 6;
	
	public enum TYPE {
		MYSELF,
		AI,
		NETWORK,
	}
	
	public enum SIDE {
		LEFT,
		RIGHT,
	}
	
	public enum HERO {
		ZHAOYUN,
		LVBU,
		SUNSHANGXIANG,
		ZHOUYU,
		HUANGZHONG,
		DIAOCHAN,
	}
	
	private TYPE mType;
	private SIDE mSide;
	private HERO mHero;
	private String mName;
	
	public Player() {
		mType = TYPE.MYSELF;
		mSide = SIDE.LEFT;
		mHero = HERO.ZHAOYUN;
		mName = null;
	}
	
	public Player(TYPE type, SIDE side, HERO hero, String name) {
		mType = type;
		mSide = side;
		mHero = hero;
		mName = name;
	}
	
	public Player(TYPE type, boolean isLeft, HERO hero, String name) {
		this(type, isLeft ? SIDE.LEFT : SIDE.RIGHT, hero, name);
	}
	
	public Player(TYPE type, boolean isLeft, int hero, String name) {
		// Starts with ZHAOYUN so that an out-of-range index leaves a valid hero instead of null.
		this(type, isLeft ? SIDE.LEFT : SIDE.RIGHT, HERO.ZHAOYUN, name);
		setHero(hero);
	}
	
	public static Player createMyself(int hero, String name) {
		return new Player(TYPE.MYSELF, true, hero, name);
	}
	
	public static Player createAI(String name) {
		// Math.abs(Integer.MIN_VALUE) stays negative, so the remainder can be negative. setHero
		// then ignores it and the AI keeps ZHAOYUN. Every other draw gives 0 to 5.
		return new Player(TYPE.AI, false, Math.abs(MathUtils.RANDOM.nextInt())%NUMBER, name);
	}
	
	public boolean isMyself() {
		return TYPE.MYSELF == mType;
	}
	
	public boolean isAI() {
		return TYPE.AI == mType;
	}
	
	public boolean isNetwork() {
		return TYPE.NETWORK == mType;
	}
	
	public TYPE getType() {
		return mType;
	}
	
	public void setType(TYPE type) {
		mType = type;
	}

	public boolean isLeft() {
		return SIDE.LEFT == mSide;
	}
	
	public void setLeft(boolean isLeft) {
		mSide = isLeft ? SIDE.LEFT : SIDE.RIGHT;
	}
	
	public void setHero(int hero) {
		HERO[] heros = HERO.values();
		if(hero >= 0 && hero < heros.length) {
			mHero = heros[hero];
		}
	}
	
	public void setHero(HERO hero) {
		mHero = hero;
	}
	
	public HERO getHero() {
		return mHero;
	}
	
	public int getHeroIndex() {
		return mHero.ordinal();
	}
	
	public int getSkillIcon() {
		int skillIcon;
		
		// The icon equals the GameConfig.CHIBISKILLS_ index of the same effect that getSkill
		// returns as an arrow code. For example, ZHAOYUN gets icon 4 (CHIBISKILLS_BRUTAL), while
		// getSkill returns CHIBIARROWS_BRUTAL, which is 1. A null hero makes the switch throw
		// NullPointerException.
		switch (mHero) {
		case ZHAOYUN:
			skillIcon = 4;
			break;
			
		case LVBU:
			skillIcon = 3;
			break;
			
		case SUNSHANGXIANG:
			skillIcon = 0;
			break;
			
		case ZHOUYU:
			skillIcon = 2;
			break;
			
		case HUANGZHONG:
			skillIcon = 5;
			break;
			
		case DIAOCHAN:
			skillIcon = 1;
			break;

		default:
			skillIcon = -1;
			break;
		}
		
		return skillIcon;
	}
	
	public int getSkill() {
		int skill;
		
		switch (mHero) {
		case ZHAOYUN:
			skill = GameConfig.CHIBIARROWS_BRUTAL;
			break;
			
		case LVBU:
			skill = GameConfig.CHIBIARROWS_POISON;
			break;
			
		case SUNSHANGXIANG:
			skill = GameConfig.CHIBIARROWS_ICE;
			break;
			
		case ZHOUYU:
			skill = GameConfig.CHIBIARROWS_FIRE;
			break;
			
		case HUANGZHONG:
			skill = GameConfig.CHIBIARROWS_DOUBLE;
			break;
			
		case DIAOCHAN:
			skill = GameConfig.CHIBIARROWS_CHARM;
			break;

		default:
			skill = GameConfig.CHIBIARROWS_NORMAL;
			break;
		}
		
		return skill;
	}
	
	public String getHeroName() {
		return getHeroName(mHero);
	}
	
	public static String getHeroName(int index) {
		HERO[] heros = HERO.values();
		// Returns null for an index outside 0 to 5.
		return index >= 0 && index < heros.length ? getHeroName(heros[index]) : null;
	}
	
	public static String getHeroName(HERO hero) {
		String heroname = null;
		
		switch (hero) {
		case ZHAOYUN:
			heroname = "zhaoyun";
			break;
			
		case LVBU:
			heroname = "lvbu";
			break;
			
		case SUNSHANGXIANG:
			heroname = "sunshangxiang";
			break;
			
		case ZHOUYU:
			heroname = "zhouyu";
			break;
			
		case HUANGZHONG:
			heroname = "huangzhong";
			break;
			
		case DIAOCHAN:
			heroname = "diaochan";
			break;

		default:
			break;
		}
		
		return heroname;
	}
	
	public String getName() {
		// A null, empty or all-space name reads back as "Player". Any other name is returned
		// untrimmed.
		return null == mName || mName.trim().equals("") ? "Player" : mName;
	}
	
	public void setName(String name) {
		mName = name;
	}
}
