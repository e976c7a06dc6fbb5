// Part of the plain stand-in for the AndEngine engine (no GL, nothing drawn).
package org.andengine.util.modifier.ease;

/** Starts slowly and speeds up: 2^(10(p-1)), exactly 0 at the start and 1 at the end. */
public class EaseExponentialIn implements IEaseFunction {
    private static final EaseExponentialIn INSTANCE = new EaseExponentialIn();

    private EaseExponentialIn() {
    }

    public static EaseExponentialIn getInstance() {
        return INSTANCE;
    }

    @Override
    public float getPercentage(final float pSecondsElapsed, final float pDuration) {
        final float p = pDuration <= 0 ? 1 : pSecondsElapsed / pDuration;
        return p <= 0 ? 0 : (p >= 1 ? 1 : (float) Math.pow(2, 10 * (p - 1)));
    }
}
