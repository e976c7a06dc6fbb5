package com.zenvetix.utilssss;

import org.andengine.util.math.MathUtils;

/**
 * Player names: cleaning what the player typed, and names for the computer player.
 */
public class NameRuleUtil {

	public static final int MAX_LENGTH = 12;

	/**
	 * Names the computer player plays under.
	 */
	private static final String[] SINGLE_NAMES = { "Ironheart", "Stormblade", "Red Cliff",
			"Swift Arrow", "Dragonfly", "Lionmane", "Silver Hawk", "Thunderbolt" };

	/**
	 * Keeps letters, digits, space, '_' and '-', trims and caps the result at 12 characters.
	 * Null stays null.
	 */
	public static String formatName(String pName) {
		if (pName == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (char c : pName.toCharArray()) {
			if (Character.isLetterOrDigit(c) || c == ' ' || c == '_' || c == '-') {
				sb.append(c);
			}
		}
		String name = sb.toString().trim();
		if (name.length() > MAX_LENGTH) {
			name = name.substring(0, MAX_LENGTH).trim();
		}
		return name;
	}

	/**
	 * A random computer-player name.
	 */
	public static String getSingleName() {
		return SINGLE_NAMES[MathUtils.RANDOM.nextInt(SINGLE_NAMES.length)];
	}
}
