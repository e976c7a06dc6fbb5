// Part of the plain stand-in for the AndEngine engine (no GL, nothing drawn).
package org.andengine.util.modifier.ease;

/** Maps elapsed time to a 0..1 progress. */
public interface IEaseFunction {
    float getPercentage(float pSecondsElapsed, float pDuration);
}
