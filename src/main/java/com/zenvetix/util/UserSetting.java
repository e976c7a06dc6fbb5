/*
 * Lazily created singleton storing user preferences in a private SharedPreferences file named
 * UserSetting. Typed getters return a fixed default for absent keys, and setters write and commit
 * only when the new value differs from what the getter returns. The first launch, user name, audio
 * and vibrate accessors wrap the boolean and string pairs.
 */
package com.zenvetix.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenvetix.andengine.WSWAndEngineActivity;

/**
 * 记录用户设置，共享到磁盘
 */
public class UserSetting {

	// ===========================================================
	// Constants
	// ===========================================================
	
	private final boolean DEFAULT_BOOL = true;

	/**
	 * With DEFAULT_BOOL true, these are what getters return for a missing key: first launch, audio
	 * and vibrate read true until false is stored, numbers read zero and the user name reads null.
	 */
	private final int DEFAULT_INT = 0;

	private final long DEFAULT_LONG = 0L;

	private final float DEFAULT_FLOAT = 0.0f;

	private final String DEFAULT_STRING = null;

	// ===========================================================
	// Fields
	// ===========================================================
	
	/**
	 * 唯一实例
	 */
	protected static UserSetting sInstance = null;

	private SharedPreferences setting = null;

	/**
	 * The activity from getInstance is dereferenced directly, so the first instance() call must
	 * come after that activity exists.
	 */
	protected UserSetting() {
		setting = WSWAndEngineActivity.getInstance().getSharedPreferences("UserSetting", Context.MODE_PRIVATE);
	}

	/**
	 * Creates the instance on the first call and returns that same instance afterwards.
	 */
	public static UserSetting instance() {
		if (sInstance == null) {
			sInstance = new UserSetting();
		}

		return sInstance;
	}

	private SharedPreferences.Editor getEditor() {
		return setting != null ? setting.edit() : null;
	}

	public boolean getBoolean(String key) {
		return setting != null ? setting.getBoolean(key, DEFAULT_BOOL) : DEFAULT_BOOL;
	}

	public void setBoolean(String key, Boolean value) {
		if (setting != null) {
			// Skipping equal values means storing the default changes nothing: on a fresh file
			// setBoolean(k, true) writes no key, yet getBoolean(k) still reads true.
			if (value != getBoolean(key)) {
				SharedPreferences.Editor editor = getEditor();
				if (editor != null) {
					editor.putBoolean(key, value);
					// commit writes to disk synchronously on the calling thread before returning.
					editor.commit();
				}
			}
		}
	}

	public int getInt(String key) {
		return setting != null ? setting.getInt(key, DEFAULT_INT) : DEFAULT_INT;
	}

	public void setInt(String key, int value) {
		if (setting != null) {
			// Example: with the key unset getInt gives 0, so setInt(k, 0) writes nothing while
			// setInt(k, 5) puts and commits 5.
			if (value != getInt(key)) {
				SharedPreferences.Editor editor = getEditor();
				if (editor != null) {
					editor.putInt(key, value);
					editor.commit();
				}
			}
		}
	}

	public long getLong(String key) {
		return setting != null ? setting.getLong(key, DEFAULT_LONG) : DEFAULT_LONG;
	}

	public void setLong(String key, long value) {
		if (setting != null) {
			if (value != getLong(key)) {
				SharedPreferences.Editor editor = getEditor();
				if (editor != null) {
					editor.putLong(key, value);
					editor.commit();
				}
			}
		}
	}

	public float getFloat(String key) {
		return setting != null ? setting.getFloat(key, DEFAULT_FLOAT) : DEFAULT_FLOAT;
	}

	public void setFloat(String key, float value) {
		if (setting != null) {
			if (value != getFloat(key)) {
				SharedPreferences.Editor editor = getEditor();
				if (editor != null) {
					editor.putFloat(key, value);
					editor.commit();
				}
			}
		}
	}

	public String getString(String key) {
		return setting == null ? DEFAULT_STRING : setting.getString(key, DEFAULT_STRING);
	}

	public void setString(String key, String value) {
		if (setting != null) {
			if (value != getString(key)) {
				SharedPreferences.Editor editor = getEditor();
				if (editor != null) {
					editor.putString(key, value);
					editor.commit();
				}
			}
		}
	}

	// ===========================================================
	// Public Methods - FirstLaunch
	// ===========================================================
	
	public void setFirstLaunch(boolean v) {
		setBoolean("FirstLaunch", v);
	}

	/**
	 * Reads true while the FirstLaunch key is absent, so a fresh install counts as a first launch
	 * until setFirstLaunch(false) is stored.
	 */
	public boolean isFirstLaunch() {
		return getBoolean("FirstLaunch");
	}
	
	// ===========================================================
	// Public Methods - UserName
	// ===========================================================
	
	public void setUserName(String v) {
		setString("UserName", v);
	}

	public String getUserName() {
		return getString("UserName");
	}
	
	// ===========================================================
	// Public Methods - Audio
	// ===========================================================
	
	public void setAudioEnabled(boolean v) {
		setBoolean("AudioEnabled", v);
	}

	public boolean isAudioEnabled() {
		return getBoolean("AudioEnabled");
	}
	
	// ===========================================================
	// Public Methods - Vibrate
	// ===========================================================
	
	public void setVibrateEnabled(boolean v) {
		setBoolean("VibrateEnabled", v);
	}

	public boolean isVibrateEnabled() {
		return getBoolean("VibrateEnabled");
	}
	
}
