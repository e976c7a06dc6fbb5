// Part of the plain stand-in for the AndEngine engine (no GL, nothing drawn).
package org.andengine.engine.handler;

/** Called once per frame by the entity it is registered on. */
public interface IUpdateHandler {
    void onUpdate(float pSecondsElapsed);
    void reset();
}
