// Part of the plain stand-in for the AndEngine engine (no GL, nothing drawn).
package org.andengine.util.math;

import java.util.Random;

/** Angle conversion, random numbers and bounds helpers. */
public class MathUtils {
    public static final Random RANDOM = new Random(System.nanoTime());

    public static float degToRad(final float pDegree) {
        return (float) Math.toRadians(pDegree);
    }

    public static float radToDeg(final float pRad) {
        return (float) Math.toDegrees(pRad);
    }

    public static float atan2(final float pY, final float pX) {
        return (float) Math.atan2(pY, pX);
    }

    /** A float in [pMin, pMax). */
    public static float random(final float pMin, final float pMax) {
        return pMin + RANDOM.nextFloat() * (pMax - pMin);
    }

    public static float bringToBounds(final float pMin, final float pMax, final float pValue) {
        return Math.max(pMin, Math.min(pMax, pValue));
    }

    public static boolean isInBounds(final float pMin, final float pMax, final float pValue) {
        return pValue >= pMin && pValue <= pMax;
    }
}
