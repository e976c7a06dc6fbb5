package com.zenvetix.gm.sanguo.chibiwar3.data;

/**
 * 游戏常量定义
 */
public class Def {
	/**
	 * The layout is designed for a 480x320 base screen (CAMERA_BASE_*) and scaled up to this
	 * 800x480 camera.
	 */
	public static final int CAMERA_WIDTH = 800;
	public static final int CAMERA_HEIGHT = 480;
	
	/**
	 * The camera X range runs from CAMERA_MIN_X to CAMERA_MAX_X, i.e. -512..2560, which is 3072 px
	 * wide. That is wider than the 800 px view, so the camera can pan.
	 */
	public static final int CAMERA_MAX_X = 2560;
	public static final int CAMERA_MAX_Y = 1429;
	public static final int CAMERA_MIN_X = -512;
	public static final int CAMERA_MIN_Y = 0;
	
	public static final int CAMERA_BASE_WIDTH = 480;
	public static final int CAMERA_BASE_HEIGHT = 320;
	
	public static final int CAMERA_MAX_ZOOM_FACTOR = 1;
	
	public static final int GAMEBG_SHIFT_OFFSET = 20; // 背景放大10%后的水平操作空间
	
	/**
	 * WF = 800/480 ≈ 1.667 and HF = 480/320 = 1.5. Both casts are needed, because int division
	 * would give 1.
	 */
	public static final float WF = (float)CAMERA_WIDTH/(float)CAMERA_BASE_WIDTH;
	public static final float HF = (float)CAMERA_HEIGHT/(float)CAMERA_BASE_HEIGHT;
	
	/**
	 * These equal the camera size, so changing CAMERA_WIDTH/HEIGHT also moves the target size.
	 */
	public static final int CAMERA_TARGET_WIDTH = CAMERA_WIDTH;
	public static final int CAMERA_TARGET_HEIGHT = CAMERA_HEIGHT;
	
	public static final int CAMERA_MAX_V_X = 1000;
	public static final int CAMERA_MAX_V_Y = 1000;
	
	// 战斗开始后固定的Camera缩放系数
	public static final float CAMERA_ZOOM_FACTORX = 0.26041666f;
	public static final float CAMERA_ZOOM_FACTORY = 0.33589923f;
	
	public static final int LEFTSHIP_BASE_POSX = -31;
	public static final int RIGHTSHIP_BASE_POSX = 1060;
	
	// 主角起飞后镜头局部固定点
	public static final int CONFIG_HERO_CAMERA_CENTERY = (int)(476*HF);
	// 主角起飞后镜头左、右最大偏差量
	public static final int CONFIG_HERO_CAMERA_OFFSETX = 166;
	
	public static final int CONFIG_CHIBIWORLD_GRAVITY = 270;
	
	// the minimum force required that a shooting ball will hit the enemy hero
	public static final int CONFIG_PLAYER_MIN_SHOOTING_FORCE = 166;
	// the maximum force required that a shooting ball will hit the enemy hero
	public static final int CONFIG_PLAYER_MAX_SHOOTING_FORCE = 833;
	
	// the waterlevel, below which a figure will die automatically
	public static final int CONFIG_GAME_WATERLEVEL = 870;
	// unit: second
	public static final float CONFIG_ARROW_ROTATION_DURATION_S = 0.1f;
	// unit: second
	public static final float CONFIG_SHIP_MOVEMENT_DURATION_S = 0.1f;
	// the max windforce
	public static final int CONFIG_GAME_MAX_WINDFORCE = 150;
	// the min windforce
	public static final int CONFIG_GAME_MIN_WINDFORCE = 30;
	// the actual windforce used to calculate = the windforce/divideE
	public static final float CONFIG_GAME_WINDFORCE_DIVIDEE = 3800f;
	// the max moving force 
	public static final int CONFIG_SHIPCONTROL_MAXMOVEMENT = 33;
	// the constant factor that calculates the health point of the hero that got hurt
	public static final float CONFIG_GAME_CONSTANTHURTHEROHP = 26f;
	// the constant factor that calculates the percentage that the ship is lower the water line
	public static final float CONFIG_GAME_HURTSHIPFACTOR = 0.018f;
	// maxHeroHP
	public static final int CONFIG_GAME_MAXHEROHP = 100;
	// maxShipHP
	public static final int CONFIG_GAME_MAXSHIPHP = 100;
	
	public static final float CONFIG_GENERAL_SKILLARROWEXTRAHURTFACTOR = 0.5f;
	// the last turns of CHARM effect
	public static final int CONFIG_TURN_CHARMEFFECTLASTS = 1;
	// the total count of heros player could choose
	public static final int CONFIG_GAME_HERONUMBER = 6;
	
	// global unit counter of each small scene
	public static final int CONFIG_GAME_SCENECOUNT = 5;
	
	public static final int CONFIG_MAXSKILLNO = 5;
	
	/**
	 * Sentinel for "no value yet". It is stored in int and float fields alike and must lie outside
	 * every real angle, force, stage or story value.
	 */
	public static final int INVALID_DATA = -888888;
	
	public Def() {
	}
}
