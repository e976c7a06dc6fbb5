// Part of the plain stand-in for the AndEngine engine (no GL, nothing drawn).
package org.andengine.opengl.font;

import android.graphics.Typeface;

/** Text metrics used by Text. */
public interface IFont {
    float getSize();
    float getLineHeight();
    float measureText(CharSequence pText);
    Typeface getTypeface();
}
