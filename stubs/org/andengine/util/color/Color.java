// Part of the plain stand-in for the AndEngine engine (no GL, nothing drawn).
package org.andengine.util.color;

/** An immutable colour of four floats in 0..1. */
public class Color {
    public static final Color WHITE = new Color(1, 1, 1);
    public static final Color BLACK = new Color(0, 0, 0);
    public static final Color RED = new Color(1, 0, 0);
    public static final Color GREEN = new Color(0, 1, 0);
    public static final Color BLUE = new Color(0, 0, 1);
    public static final Color CYAN = new Color(0, 1, 1);

    /**
     * These cannot change after construction, unlike AndEngine's Color, which has setters.
     */
    private final float mRed, mGreen, mBlue, mAlpha;

    public Color(final float pRed, final float pGreen, final float pBlue) {
        this(pRed, pGreen, pBlue, 1);
    }

    public Color(final float pRed, final float pGreen, final float pBlue, final float pAlpha) {
        mRed = pRed;
        mGreen = pGreen;
        mBlue = pBlue;
        mAlpha = pAlpha;
    }

    public float getRed() {
        return mRed;
    }

    public float getGreen() {
        return mGreen;
    }

    public float getBlue() {
        return mBlue;
    }

    public float getAlpha() {
        return mAlpha;
    }

    @Override
    public boolean equals(final Object pOther) {
        if (!(pOther instanceof Color)) {
            return false;
        }
        final Color c = (Color) pOther;
        return Float.compare(mRed, c.mRed) == 0 && Float.compare(mGreen, c.mGreen) == 0
                && Float.compare(mBlue, c.mBlue) == 0 && Float.compare(mAlpha, c.mAlpha) == 0;
    }

    @Override
    public int hashCode() {
        return java.util.Arrays.hashCode(new float[] { mRed, mGreen, mBlue, mAlpha });
    }
}
