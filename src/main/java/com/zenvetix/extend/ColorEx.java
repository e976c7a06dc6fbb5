package com.zenvetix.extend;

import org.andengine.util.color.Color;

/**
 * A Color given as 0..255 components.
 */
public class ColorEx extends Color {

	public ColorEx(int pRed, int pGreen, int pBlue) {
		super(pRed / 255f, pGreen / 255f, pBlue / 255f);
	}
}
