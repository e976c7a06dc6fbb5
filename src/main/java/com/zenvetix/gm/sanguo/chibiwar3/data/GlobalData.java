/*
 * Keeps the game's shared mutable state in public static fields that any class can read and write:
 * mode, aiming limits, wind, both figures' status, hits and hit points, chosen heroes, angles,
 * forces and arrow types, story progress, scene, AI counters and multiplayer values. Static
 * imports seed the fields with GameConfig and Def codes, and INVALID_DATA marks a value that has
 * not been chosen. resetFightDataForNextStages restores only the per-fight subset. Mode, story
 * progress, scene, names, wind, angle limits and the AI and multiplayer fields carry over between
 * stages.
 */
package com.zenvetix.gm.sanguo.chibiwar3.data;

import static com.zenvetix.gm.sanguo.chibiwar3.data.Def.*;
import static com.zenvetix.gm.sanguo.chibiwar3.data.GameConfig.*;

import com.zenvetix.extend.SmoothCameraEx;

public class GlobalData {

	/**
	 * Single-mode horizontal ranges for each side's ship are 0 to 320 for the player and 960 to
	 * 1280 for the computer, each 320 wide.
	 */
	public static final int gSingleModePlayerMaxXPos = 320;
	public static final int gSingleModePlayerMinXPos = 0;
	public static final int gSingleModePCMaxXPos = 1280;
	public static final int gSingleModePCMinXPos = 960;
	
	/**
	 * Multiple mode widens both ranges to 640: -160 to 480 on the left and 800 to 1440 on the
	 * right.
	 */
	public static final int gMultipleModePlayerMinXPos = -160;
	public static final int gMultipleModePlayerMaxXPos = 480;
	public static final int gMultipleModePCMinXPos = 800;
	public static final int gMultipleModePCMaxXPos = 1440;
	
	public static final int gMaxMovement = 150; // 船的最大移动量
	
	public static short gGameMode = GAMEMODE_SINGLE;
	
	public static int gPlayerMaxShootingAngle = 65;
	public static int gPlayerMinShootingAngle = 0;
	public static int gPCMaxShootingAngle = 65;
	public static int gPCMinShootingAngle = 0;
	public static int gChibiWindForce = 50;
	
	public static int gPlayerStatus = STATUS_FIGURE_INIT;
	public static int gPCStatus 	= STATUS_FIGURE_INIT;
	
	public static int gLeftHitShip = 0;
	public static int gLeftHitHero = 0;
	public static int gRightHitShip = 0;
	public static int gRightHitHero = 0;
	
	public static int gLeftHeroHP = CONFIG_GAME_MAXHEROHP;
	public static int gRightHeroHP = CONFIG_GAME_MAXHEROHP;
	public static int gLeftShipHP = CONFIG_GAME_MAXSHIPHP;
	public static int gRightShipHP = CONFIG_GAME_MAXSHIPHP;
	
	public static int gLeftHero = CHIBIHEROS_YZHAO;
	public static int gRightHero = CHIBIHEROS_BLV;
	/**
	 * INVALID_DATA (-888888) means no angle or force has been chosen. It is exact as a float, so
	 * it compares equal to the int constant.
	 */
	public static float gPlayerChosenAngle = INVALID_DATA;
	public static float gPlayerChosenForce = INVALID_DATA;
	public static float gPCChosenAngle = INVALID_DATA;
	public static float gPCChosenForce = INVALID_DATA;
	
	public static int gPlayerSkillNo = 0;
	public static int gPCSkillNo = 0;
	public static int gPlayerArrowType = CHIBIARROWS_NORMAL;
	public static int gPCArrowType = CHIBIARROWS_NORMAL;
	public static int gPlayerHurtStatus = 0;
	public static int gPCHurtStatus = 0;
	public static int gPlayerHurtTurn = 0;
	public static int gPCHurtTurn = 0;
	
	public static int gGameStatus = STATUS_FIGHT_START;
	public static int gCurrentTurn = 0;
	
	// game story
	public static int gCurrentHeroStory = 6;
	public static int gCurrentStage = 1;		// 从1开始
	public static boolean gFemaleLocked = true;
	
	// 标记已完成的剧情
	public static int gClearedStorySlot1 = INVALID_DATA;
	public static int gClearedStorySlot2 = INVALID_DATA;
	public static int gClearedStorySlot3 = INVALID_DATA;
	public static int gClearedStorySlot4 = INVALID_DATA;
	public static int gClearedStorySlot5 = INVALID_DATA;
	public static int gClearedStorySlot6 = INVALID_DATA;
	
	// 进入游戏可选的场景
	public static int gGameScene = CHIBISCENES_LD;
	
	// 本地双方是否己可进行点击操作
	public static boolean gLeftPlayerSelectionShowed = false;
	public static boolean gRightPlayerSelectionShowed = false;
	
	public static boolean gFlagAnimShowed = false;
	public static boolean gHeroBleedingAnimShowed = false;
	public static boolean gLeftWaterWaveShowed = false;
	public static boolean gRightWaterWaveShowed = false;
	
	public static boolean gLeftShipControlEnabled = true;
	public static boolean gRightShipControlEnabled = true;
	
	public static int gTmpCurrentStage = INVALID_DATA;
	public static int gTmpCurrentStory = INVALID_DATA;
	
	// 是否己选择了当前关卡的角色
	public static boolean gTmpPlayerHasChosen = false;
	public static float gTmpHurtHeroPercent = 0f;
	
	// AI, ship moving times
	public static int gGameAIMoveShipTimes = 1;
	// AI, the temp variable to indicate the aim position of destination of moving times
	public static int gGameAITmpMoveHeroToPositionX = 0;
	// AI, retry times for each turn
	public static short gGameAIRetryTimes = 48;
	
	// 左右的船型
	public static short gLeftShipType = CHIBISHIPS_GRASS;
	public static short gRightShipType = CHIBISHIPS_WOOD;
	
	public static String g1stPlayersName = "unknown";
	public static String g2ndPlayersName = "unknown";
	
	// all global variable for multi player mode START------------------
	public static int roundTimes = 0;	//only for multiple mode use
	public static int skillArrowPlayer = 0;	//for multi-pos use
	public static int arrowPlayer = 0;
	public static int skillArrowShip = 0;	//for multi-pos use
	public static int arrowShip = 0;
	public static int moveShipTimes = 0;
	
	public static long gameMillisecond = 0L;	//only for multiple mode use
	public static boolean isMoved = false;
	
	public static float myShipX = 0.0f;
	
	/**
	 * Starts as null, and the fight reset does not touch it.
	 */
	public static SmoothCameraEx smoothCamera = null;
	// all global variable for multi player mode END------------------
	
	public static boolean gDatInitialized = false;
	
	// 在Pause或Destroy时都不要对数据进行reset,因为有多种重启途径:
	// 1. 在Splash界面重新进入,2. 从Home菜单重新进入
	public void reset() {
	}
	
	// 只置换掉当前战斗状态
	public static void resetFightDataForNextStages() {
		// Both figures return to the initial status. Both sides' hit counters reset, and hero and
		// ship hit points return to the Def maximum of 100.
		gPlayerStatus = STATUS_FIGURE_INIT;
		gPCStatus = STATUS_FIGURE_INIT;
		gLeftHitShip = 0;
		gLeftHitHero = 0;
		gRightHitShip = 0;
		gRightHitHero = 0;
		gLeftHeroHP = CONFIG_GAME_MAXHEROHP;
		gRightHeroHP = CONFIG_GAME_MAXHEROHP;
		gLeftShipHP = CONFIG_GAME_MAXSHIPHP;
		gRightShipHP = CONFIG_GAME_MAXSHIPHP;
		// Heroes become CHIBIHEROS_NONE rather than the starting defaults, so a hero must be set
		// again before the next fight. Chosen angles, forces and skill numbers keep their values.
		gLeftHero = CHIBIHEROS_NONE;
		gRightHero = CHIBIHEROS_NONE;
		gPlayerArrowType = CHIBIARROWS_NORMAL;
		gPCArrowType = CHIBIARROWS_NORMAL;
		gPlayerHurtStatus = 0;
		gPCHurtStatus = 0;
		gPlayerHurtTurn = 0;
		gPCHurtTurn = 0;
		
		// Ship controls are turned back on for both sides, then the fight status and turn counter
		// restart at STATUS_FIGHT_START and 0.
		gLeftShipControlEnabled = true;
		gRightShipControlEnabled = true;
		
		gGameStatus = STATUS_FIGHT_START;
		gCurrentTurn = 0;
	}
}
