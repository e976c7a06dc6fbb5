// Part of the plain stand-in for the AndEngine engine (no GL, nothing drawn).
package org.andengine.util.modifier.ease;

/** Progress proportional to time. */
public class EaseLinear implements IEaseFunction {
    private static final EaseLinear INSTANCE = new EaseLinear();

    private EaseLinear() {
    }

    public static EaseLinear getInstance() {
        return INSTANCE;
    }

    @Override
    public float getPercentage(final float pSecondsElapsed, final float pDuration) {
        return pDuration <= 0 ? 1 : pSecondsElapsed / pDuration;
    }
}
