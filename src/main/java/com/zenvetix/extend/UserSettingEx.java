package com.zenvetix.extend;

import com.zenvetix.util.UserSetting;

/**
 * UserSetting plus the chosen hero and the server's client id, in the same preferences file.
 */
public class UserSettingEx extends UserSetting {

	protected UserSettingEx() {
		super();
	}

	/**
	 * The same object as UserSetting.instance() from then on.
	 */
	public static UserSettingEx instance() {
		if (!(sInstance instanceof UserSettingEx)) {
			sInstance = new UserSettingEx();
		}
		return (UserSettingEx) sInstance;
	}

	public void setHeroId(int v) {
		setInt("HeroId", v);
	}

	public int getHeroId() {
		return getInt("HeroId");
	}

	public void setClientId(int v) {
		setInt("ClientId", v);
	}

	public int getClientId() {
		return getInt("ClientId");
	}
}
