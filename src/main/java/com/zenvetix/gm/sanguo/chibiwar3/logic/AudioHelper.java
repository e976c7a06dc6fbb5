/*
 * Loads, plays and frees the fight's background music and its one-shot effects as AndEngine Music
 * objects, each held in one slot of an eight-entry array. Each play method first checks the user's
 * audio setting. It then loads its slot from a sound asset if needed and plays it only if loading
 * left a non-null object. Hurt and die clips depend on the chosen hero. Left-hero slots load once
 * and keep their clip, while right-hero slots are released and reloaded on every play. The release
 * methods clear the inherited audio entity list and free chosen slots, keeping the background and
 * arrow sounds between stories.
 */
package com.zenvetix.gm.sanguo.chibiwar3.logic;

import android.app.Activity;

import com.zenvetix.andengine.WSWAndEngineActivity;
import com.zenvetix.gm.sanguo.chibiwar3.data.GameConfig;
import com.zenvetix.gm.sanguo.chibiwar3.data.GlobalData;
import com.zenvetix.util.UserSetting;

import java.io.IOException;

import org.andengine.audio.music.Music;
import org.andengine.audio.music.MusicFactory;
import org.andengine.audio.music.MusicManager;
import org.andengine.util.debug.Debug;

/**
 * Extends MusicManager so it can pass itself as the manager argument to MusicFactory and reuse the
 * inherited mAudioEntities list in its release methods.
 */
public class AudioHelper extends MusicManager
{
	// The indices of the music and sound effects.
	public static final short MUSIC_FIGHTBG = 0;
	public static final short SOUND_ARROWINWATER = 1;
	public static final short SOUND_ARROWONSHIP = 2;
	public static final short SOUND_LEFTHERODIE = 3;
	public static final short SOUND_LEFTHEROHURT = 4;
	public static final short SOUND_RIGHTHERODIE = 5;
	public static final short SOUND_RIGHTHEROHURT = 6;
	public static final short SOUND_SHOOT = 7;
	/**
	 * Used as the array length and as the loop bound in every release method, so it must stay one
	 * above the highest index.
	 */
	public static final short TOTAL_NUM_OF_MUSICS = 8;
	
	/**
	 * A null slot means not loaded yet or already released; each load method fills only its own
	 * slot and the release methods null theirs.
	 */
	private Music[] soundeffects = new Music[TOTAL_NUM_OF_MUSICS];
	
	private AudioHelper()
	{}

	/**
	 * Set once when the singleton is created and used as the asset context for every later load.
	 */
	private Activity act = null;
	private static AudioHelper sInstance = null;
	
	/**
	 * The activity is captured on the first call only, so it is the one that WSWAndEngineActivity
	 * reports at that moment.
	 */
	public static AudioHelper instance(){
		if(sInstance == null){
			sInstance = new AudioHelper();
			sInstance.act = WSWAndEngineActivity.getInstance();
		}
		
		return sInstance;
	}
	
	/**
	 * @return true if the background music had not been loaded before this call.
	 */
	private boolean loadBgMusic(){
		// Returns true whenever the slot was empty on entry, even if createMusicFromAsset then
		// throws and the slot stays null.
		boolean loaded = false;
		
		if(soundeffects[MUSIC_FIGHTBG] == null){
			loaded = true;
			try {
				soundeffects[MUSIC_FIGHTBG] = MusicFactory.createMusicFromAsset(this, act, "sound/fightbg.mp3");
				// Looping is set only here, when the object is created, so it stays on across stop
				// and later play calls until the object is released.
				soundeffects[MUSIC_FIGHTBG].setLooping(true);
			} catch (final IllegalStateException e) {
				Debug.e(e);
			} catch (final IOException e) {
				Debug.e(e);
			}
		}
		
		return loaded;
	}
	
	/**
	 * The isPlaying check makes repeat calls do nothing while the track runs; with audio disabled
	 * nothing loads and the result is false.
	 */
	public boolean playBgMusic(){
		boolean loaded = false;

		if(UserSetting.instance().isAudioEnabled()){
			loaded = loadBgMusic();
			
			if(soundeffects[MUSIC_FIGHTBG] != null && !soundeffects[MUSIC_FIGHTBG].isPlaying()){
				soundeffects[MUSIC_FIGHTBG].play();
			}
		}
		
		return loaded;
	}
	
	/**
	 * With false the stopped Music stays in its slot, so a later playBgMusic reuses it without
	 * loading; with true the slot is nulled and the next play loads the asset again.
	 */
	public void stopBgMusic(final boolean releaseAtTheSameTime){
		if(soundeffects[MUSIC_FIGHTBG] != null){
			if(soundeffects[MUSIC_FIGHTBG].isPlaying()){
				soundeffects[MUSIC_FIGHTBG].stop();
			}
			
			if(releaseAtTheSameTime){
				soundeffects[MUSIC_FIGHTBG].release();
				soundeffects[MUSIC_FIGHTBG] = null;
			}
		}
	}
	
	private void loadLeftHeroHurtSound(){
		if(soundeffects[SOUND_LEFTHEROHURT] == null){
			try {
				// The clip is chosen by gLeftHero on first load only; a hero value outside the six
				// cases leaves the slot null, so nothing plays and the next call tries the switch
				// again.
				switch(GlobalData.gLeftHero){
				case GameConfig.CHIBIHEROS_YZHAO:
					soundeffects[SOUND_LEFTHEROHURT] = MusicFactory.createMusicFromAsset(this, act, "sound/hurt_zyu.mp3");
					break;
				case GameConfig.CHIBIHEROS_BLV:
					soundeffects[SOUND_LEFTHEROHURT] = MusicFactory.createMusicFromAsset(this, act, "sound/hurt_lb.mp3");
					break;
				case GameConfig.CHIBIHEROS_SXSUN:
					soundeffects[SOUND_LEFTHEROHURT] = MusicFactory.createMusicFromAsset(this, act, "sound/hurt_ssx.mp3");
					break;
				case GameConfig.CHIBIHEROS_YZHOU:
					soundeffects[SOUND_LEFTHEROHURT] = MusicFactory.createMusicFromAsset(this, act, "sound/hurt_zyun.mp3");
					break;
				case GameConfig.CHIBIHEROS_ZHUANG:
					soundeffects[SOUND_LEFTHEROHURT] = MusicFactory.createMusicFromAsset(this, act, "sound/hurt_hz.mp3");
					break;
				case GameConfig.CHIBIHEROS_CDIAO:
					soundeffects[SOUND_LEFTHEROHURT] = MusicFactory.createMusicFromAsset(this, act, "sound/hurt_dc.mp3");
					break;
				default:
					break;
				}
			} catch (final IllegalStateException e) {
				Debug.e(e);
			} catch (final IOException e) {
				Debug.e(e);
			}
		}
	}
	
	public void playLeftHeroHurtSound(){
		if(UserSetting.instance().isAudioEnabled()){
			loadLeftHeroHurtSound();

			// Also covers a failed or unmatched load, which leaves the slot null.
			if(soundeffects[SOUND_LEFTHEROHURT] != null){
				soundeffects[SOUND_LEFTHEROHURT].play();
			}
		}
	}
	
	private void loadRightHeroHurtSound(){
		// There is no null check here, so the slot is assigned on every call from the current
		// gRightHero; the previous sound is released first.
		if(soundeffects[SOUND_RIGHTHEROHURT] != null){
			soundeffects[SOUND_RIGHTHEROHURT].release();
		}
		try {
			switch(GlobalData.gRightHero){
			case GameConfig.CHIBIHEROS_YZHAO:
				soundeffects[SOUND_RIGHTHEROHURT] = MusicFactory.createMusicFromAsset(this, act, "sound/hurt_zyu.mp3");
				break;
			case GameConfig.CHIBIHEROS_BLV:
				soundeffects[SOUND_RIGHTHEROHURT] = MusicFactory.createMusicFromAsset(this, act, "sound/hurt_lb.mp3");
				break;
			case GameConfig.CHIBIHEROS_SXSUN:
				soundeffects[SOUND_RIGHTHEROHURT] = MusicFactory.createMusicFromAsset(this, act, "sound/hurt_ssx.mp3");
				break;
			case GameConfig.CHIBIHEROS_YZHOU:
				soundeffects[SOUND_RIGHTHEROHURT] = MusicFactory.createMusicFromAsset(this, act, "sound/hurt_zyun.mp3");
				break;
			case GameConfig.CHIBIHEROS_ZHUANG:
				soundeffects[SOUND_RIGHTHEROHURT] = MusicFactory.createMusicFromAsset(this, act, "sound/hurt_hz.mp3");
				break;
			case GameConfig.CHIBIHEROS_CDIAO:
				soundeffects[SOUND_RIGHTHEROHURT] = MusicFactory.createMusicFromAsset(this, act, "sound/hurt_dc.mp3");
				break;
			default:
				break;
			}
		} catch (final IllegalStateException e) {
			Debug.e(e);
		} catch (final IOException e) {
			Debug.e(e);
		}
	}
	
	/**
	 * Since the slot is reloaded on each call, a change of gRightHero between plays picks up that
	 * hero's clip without any release call.
	 */
	public void playRightHeroHurtSound(){
		if(UserSetting.instance().isAudioEnabled()){
			loadRightHeroHurtSound();
			
			if(soundeffects[SOUND_RIGHTHEROHURT] != null){
				soundeffects[SOUND_RIGHTHEROHURT].play();
			}
		}
	}
	
	/**
	 * Same one-time, hero-keyed load as the left hurt sound, using the die assets.
	 */
	private void loadLeftHeroDieSound(){
		if(soundeffects[SOUND_LEFTHERODIE] == null){
			try {
				switch(GlobalData.gLeftHero){
				case GameConfig.CHIBIHEROS_YZHAO:
					soundeffects[SOUND_LEFTHERODIE] = MusicFactory.createMusicFromAsset(this, act, "sound/die_zyu.mp3");
					break;
				case GameConfig.CHIBIHEROS_BLV:
					soundeffects[SOUND_LEFTHERODIE] = MusicFactory.createMusicFromAsset(this, act, "sound/die_lb.mp3");
					break;
				case GameConfig.CHIBIHEROS_SXSUN:
					soundeffects[SOUND_LEFTHERODIE] = MusicFactory.createMusicFromAsset(this, act, "sound/die_ssx.mp3");
					break;
				case GameConfig.CHIBIHEROS_YZHOU:
					soundeffects[SOUND_LEFTHERODIE] = MusicFactory.createMusicFromAsset(this, act, "sound/die_zyun.mp3");
					break;
				case GameConfig.CHIBIHEROS_ZHUANG:
					soundeffects[SOUND_LEFTHERODIE] = MusicFactory.createMusicFromAsset(this, act, "sound/die_hz.mp3");
					break;
				case GameConfig.CHIBIHEROS_CDIAO:
					soundeffects[SOUND_LEFTHERODIE] = MusicFactory.createMusicFromAsset(this, act, "sound/die_dc.mp3");
					break;
				default:
					break;
				}
			} catch (final IllegalStateException e) {
				Debug.e(e);
			} catch (final IOException e) {
				Debug.e(e);
			}
		}
	}
	
	public void playLeftHeroDieSound(){
		if(UserSetting.instance().isAudioEnabled()){
			loadLeftHeroDieSound();
			
			if(soundeffects[SOUND_LEFTHERODIE] != null){
				soundeffects[SOUND_LEFTHERODIE].play();
			}
		}
	}
	
	/**
	 * Like the right hurt sound, this releases and reloads on every call, keyed on gRightHero.
	 */
	private void loadRightHeroDieSound(){
		if(soundeffects[SOUND_RIGHTHERODIE] != null){
			soundeffects[SOUND_RIGHTHERODIE].release();
		}
		try {
			switch(GlobalData.gRightHero){
			case GameConfig.CHIBIHEROS_YZHAO:
				soundeffects[SOUND_RIGHTHERODIE] = MusicFactory.createMusicFromAsset(this, act, "sound/die_zyu.mp3");
				break;
			case GameConfig.CHIBIHEROS_BLV:
				soundeffects[SOUND_RIGHTHERODIE] = MusicFactory.createMusicFromAsset(this, act, "sound/die_lb.mp3");
				break;
			case GameConfig.CHIBIHEROS_SXSUN:
				soundeffects[SOUND_RIGHTHERODIE] = MusicFactory.createMusicFromAsset(this, act, "sound/die_ssx.mp3");
				break;
			case GameConfig.CHIBIHEROS_YZHOU:
				soundeffects[SOUND_RIGHTHERODIE] = MusicFactory.createMusicFromAsset(this, act, "sound/die_zyun.mp3");
				break;
			case GameConfig.CHIBIHEROS_ZHUANG:
				soundeffects[SOUND_RIGHTHERODIE] = MusicFactory.createMusicFromAsset(this, act, "sound/die_hz.mp3");
				break;
			case GameConfig.CHIBIHEROS_CDIAO:
				soundeffects[SOUND_RIGHTHERODIE] = MusicFactory.createMusicFromAsset(this, act, "sound/die_dc.mp3");
				break;
			default:
				break;
			}
		} catch (final IllegalStateException e) {
			Debug.e(e);
		} catch (final IOException e) {
			Debug.e(e);
		}
	}
	
	public void playRightHeroDieSound(){
		if(UserSetting.instance().isAudioEnabled()){
			loadRightHeroDieSound();
			
			if(soundeffects[SOUND_RIGHTHERODIE] != null){
				soundeffects[SOUND_RIGHTHERODIE].play();
			}
		}
	}

	/**
	 * The arrow clips do not depend on the hero, so each loads once and survives
	 * releaseForNewStory.
	 */
	private void loadArrowInWaterSound(){
		if(soundeffects[SOUND_ARROWINWATER] == null){
			try {
				soundeffects[SOUND_ARROWINWATER] = MusicFactory.createMusicFromAsset(this, act, "sound/arrow_in_water.mp3");
			} catch (final IllegalStateException e) {
				Debug.e(e);
			} catch (final IOException e) {
				Debug.e(e);
			}
		}
	}
	
	public void playArrowInWaterSound(){
		if(UserSetting.instance().isAudioEnabled()){
			loadArrowInWaterSound();
			
			if(soundeffects[SOUND_ARROWINWATER] != null){
				soundeffects[SOUND_ARROWINWATER].play();
			}
		}
	}
	
	private void loadArrowOnShipSound(){
		if(soundeffects[SOUND_ARROWONSHIP] == null){
			try {
				soundeffects[SOUND_ARROWONSHIP] = MusicFactory.createMusicFromAsset(this, act, "sound/arrow_on_ship.mp3");
			} catch (final IllegalStateException e) {
				Debug.e(e);
			} catch (final IOException e) {
				Debug.e(e);
			}
		}
	}
	
	public void playArrowOnShipSound(){
		if(UserSetting.instance().isAudioEnabled()){
			loadArrowOnShipSound();

			if(soundeffects[SOUND_ARROWONSHIP] != null){
				soundeffects[SOUND_ARROWONSHIP].play();
			}
		}
	}
	
	private void loadArrowShootingSound(){
		if(soundeffects[SOUND_SHOOT] == null){
			try {
				soundeffects[SOUND_SHOOT] = MusicFactory.createMusicFromAsset(this, act, "sound/shoot.mp3");
			} catch (final IllegalStateException e) {
				Debug.e(e);
			} catch (final IOException e) {
				Debug.e(e);
			}
		}
	}
	
	public void playArrowShootingSound(){
		if(UserSetting.instance().isAudioEnabled()){
			loadArrowShootingSound();
			
			if(soundeffects[SOUND_SHOOT] != null){
				soundeffects[SOUND_SHOOT].play();
			}
		}
	}
	
	/**
	 * Release for new story.
	 * - Saved the BgMusic
	 * - Saved the ArrowOnShip
	 * - Saved the ArrowInWater
	 * - Saved the ArrowShooting
	 */
	public void releaseForNewStory(){
		// Empties the inherited entity list for all sounds, including the slots kept below.
		mAudioEntities.clear();
		
		// With eight slots, only indices 3 to 6, the four hurt and die clips, are freed; slots 0,
		// 1, 2 and 7 keep their loaded objects.
		for(int i=0; i<TOTAL_NUM_OF_MUSICS; i++){
			// If it's BG music or an arrow sound, do nothing.
			if(i==MUSIC_FIGHTBG || SOUND_SHOOT==i || SOUND_ARROWINWATER==i || SOUND_ARROWONSHIP==i)
				continue;
			
			if(soundeffects[i] != null){
				// Stop comes before release, and the slot is nulled so the next play of that sound
				// loads the asset again.
				if(soundeffects[i].isPlaying()) soundeffects[i].stop();
				soundeffects[i].release();
				soundeffects[i] = null;
			}
		}
	}
	
	/**
	 * Release for new turn.
	 * In game modes 0 and 1 the BgMusic and the arrow sounds are kept;
	 * in other modes everything is released.
	 */
	public void releaseForNewTurn(){
		// Clears the inherited entity list whatever the game mode.
		mAudioEntities.clear();
		
		for(int i=0; i<TOTAL_NUM_OF_MUSICS; i++){
			// The mode switch is checked for each slot; both named cases use the same keep rule as
			// releaseForNewStory, so in those modes the two methods free the same slots, 3 to 6.
			switch(GlobalData.gGameMode){
			case GameConfig.GAMEMODE_SINGLE:
				// Keep the BG music and the arrow sounds.
				if(i==MUSIC_FIGHTBG || SOUND_SHOOT==i || SOUND_ARROWINWATER==i || SOUND_ARROWONSHIP==i)
					continue;
				break;
			case GameConfig.GAMEMODE_MULTIPLE:
				// Keep the BG music and the arrow sounds.
				if(i==MUSIC_FIGHTBG || SOUND_SHOOT==i || SOUND_ARROWINWATER==i || SOUND_ARROWONSHIP==i)
					continue;
				break;
			}

			if(soundeffects[i] != null){
				if(soundeffects[i].isPlaying()) soundeffects[i].stop();
				soundeffects[i].release();
				soundeffects[i] = null;
			}
		}
	}
	
	/**
	 * Release every music object.
	 */
	@Override
	public void releaseAll(){
		// Frees all eight slots; afterwards each play method loads its asset again on demand, and
		// playBgMusic returns true on its next call with audio on.
		mAudioEntities.clear();
		
		for(int i=0; i<TOTAL_NUM_OF_MUSICS; i++){
			if(soundeffects[i] != null){
				if(soundeffects[i].isPlaying()) soundeffects[i].stop();
				soundeffects[i].release();
				soundeffects[i] = null;
			}
		}
	}
}
