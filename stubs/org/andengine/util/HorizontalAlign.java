// Part of the plain stand-in for the AndEngine engine (no GL, nothing drawn).
package org.andengine.util;

/** Horizontal alignment of a Text's lines. */
public enum HorizontalAlign {
    LEFT, CENTER, RIGHT
}
