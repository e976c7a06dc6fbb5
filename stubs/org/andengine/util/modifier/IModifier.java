// Part of the plain stand-in for the AndEngine engine (no GL, nothing drawn).
package org.andengine.util.modifier;

/** A change over time applied to an item; onUpdate returns the seconds it consumed. */
public interface IModifier<T> {
    float onUpdate(float pSecondsElapsed, T pItem);
    boolean isFinished();
    void reset();
    float getDuration();
    float getSecondsElapsed();
}
