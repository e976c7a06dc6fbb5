package com.zenvetix.andengine.util;

/**
 * Base of the game's network helpers (NetUtilEx); holds nothing itself.
 */
public class NetUtil {
}
