/*
 * Holds the int, short and string codes that the data classes use instead of enums: game modes,
 * timers, direction and side, figure and fight states, heroes, scenes, ships, arrow types,
 * hurt-bar effects, skills and skill effects. GlobalData imports them statically and keeps them in
 * its mutable fields. Player.getSkill returns arrow codes from here. Each group has its own
 * numbering, so one value means different things in different groups: 0 is CHIBISKILLS_ICE as a
 * skill but CHIBIARROWS_NORMAL as an arrow.
 */
package com.zenvetix.gm.sanguo.chibiwar3.data;

public class GameConfig {
	// game mode: single or multiple
	public static final int GAMEMODE_SINGLE = 0;
	public static final int GAMEMODE_MULTIPLE = 1;
	
	// 一方选择角色时另一方的倒计时(单位: 秒)
	public static final int TIME_MATCH = 15;
	// 网络连接时的倒计时(单位: 秒)
	public static final int TIME_NETWORK = 30;
	// 网络对手决斗倒计时
	public static final int TIME_SHOOT = 15;
	// 单人决斗倒计时(AI)
	public static final int TIME_AI_NEWBATTLE = 3;
	
	public static final int PURSE_MINY = 650;
	public static final int PURSE_MAXY = 750;
	
	// 单位: 度的增量,力的增量(Power)
	public static final int FORCE_UNIT = 5;
	public static final int MOVE_UNIT = 6;
	
	public static final int FORCE_MAX = 800;
	
	// 朝向: 小船头在左侧或右侧,角色在船头的朝向
	public static final int DIRECTION_LEFT = 0;
	public static final int DIRECTION_RIGHT = 1;
	
	/**
	 * Sides reuse the direction values, so SIDE_LEFT == DIRECTION_LEFT == 0 and the two can be
	 * compared directly.
	 */
	public static final int SIDE_LEFT = DIRECTION_LEFT;
	public static final int SIDE_RIGHT = DIRECTION_RIGHT;
	
	public static final int SKILL_COUNT = 5;
	/**
	 * This is a zero-based index, so it must stay below SKILL_COUNT.
	 */
	public static final int SKILL_DEFAULT = 2; // 默认为显示第3个头像
	
	// const value figure the status of the figure
	public static final int STATUS_FIGURE_INIT 	= 0;
	public static final int STATUS_FIGURE_AIM 	= 1;
	public static final int STATUS_FIGURE_SHOTNFLY= 2;
	public static final int STATUS_FIGURE_SHOTSUCCEED= 3;
	public static final int STATUS_FIGURE_SHOTFAILURE= 4;
	
	// const value figure the status of fight
	public static final int STATUS_FIGHT_START 		= 0;
	public static final int STATUS_FIGHT_PLAYERTURN = 1;
	public static final int STATUS_FIGHT_PCTURN 	= 2;
	public static final int STATUS_FIGHT_END 		= 3;
	
	public static final int CHIBIHEROS_YZHAO 		= 0;
	public static final int CHIBIHEROS_BLV 			= 1;
	public static final int CHIBIHEROS_SXSUN 		= 2;
	public static final int CHIBIHEROS_YZHOU 		= 3;
	public static final int CHIBIHEROS_ZHUANG		= 4;
	public static final int CHIBIHEROS_CDIAO		= 5;
	/**
	 * One past the last hero code; GlobalData.resetFightDataForNextStages writes it to both hero
	 * slots to mean that no hero is chosen.
	 */
	public static final int CHIBIHEROS_NONE			= 6;
	
	public static final String NOONSCENE 			= "bgnoon";
	public static final String MORNINGSCENE 		= "bgmorning";
	public static final String EVENINGSCENE 		= "bgevening";
	public static final String NIGHTSCENE 			= "bgnight";
	public static final String FIRESCENE			= "bgfireburn";
	
	public static final short CHIBISCENES_LD 		= 0;
	public static final short CHIBISCENES_WLC 		= 1;
	public static final short CHIBISCENES_HCS 		= 2;
	public static final short CHIBISCENES_FS 		= 3;
	public static final short CHIBISCENES_SS 		= 4;
	public static final short CHIBISCENES_HC2S 		= 5;
	public static final short CHIBISCENES_HR	 	= 6;
	
	public static final short CHIBISHIPS_GRASS 		= 0;
	public static final short CHIBISHIPS_WOOD 		= 1;
	
	/**
	 * Arrow codes keep 0 for a plain arrow, so they are offset from the skill codes below: brutal
	 * is 1 here but 4 as a skill.
	 */
	public static final int CHIBIARROWS_NORMAL 		= 0;
	public static final int CHIBIARROWS_BRUTAL 		= 1;
	public static final int CHIBIARROWS_CHARM 		= 2;
	public static final int CHIBIARROWS_ICE 		= 3;
	public static final int CHIBIARROWS_POISON 		= 4;
	public static final int CHIBIARROWS_FIRE 		= 5;
	public static final int CHIBIARROWS_DOUBLE 		= 6;
	
	// 角色原血光效
	public static final int CHIBIBLOODHURTBAR_POISON= 0;
	public static final int CHIBIBLOODHURTBAR_ICE 	= 1;
	public static final int CHIBIBLOODHURTBAR_FIRE 	= 2;
	public static final int CHIBIBLOODHURTBAR_BRUTAL= 3;
	public static final int CHIBIBLOODHURTBAR_DOUBLE= 4;
	
	public static final int CHIBISKILLS_ICE 		= 0;
	public static final int CHIBISKILLS_CHARM 		= 1;
	public static final int CHIBISKILLS_FIRE 		= 2;
	public static final int CHIBISKILLS_POISON 		= 3;
	public static final int CHIBISKILLS_BRUTAL 		= 4;
	public static final int CHIBISKILLS_DOUBLE 		= 5;
	/**
	 * -1 means no skill; Player.getSkillIcon returns the same -1 in its default branch.
	 */
	public static final int CHIBISKILLS_NONE 		= -1;
	
	public static final int CHIBISKILLEFFECTS_FIRE 	= 0;
	public static final int CHIBISKILLEFFECTS_ICE 	= 1;
	public static final int CHIBISKILLEFFECTS_POISON= 2;
	public static final int CHIBISKILLEFFECTS_NONE 	= -1;
	
}
