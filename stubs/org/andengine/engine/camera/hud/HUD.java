// Part of the plain stand-in for the AndEngine engine (no GL, nothing drawn).
package org.andengine.engine.camera.hud;

import org.andengine.entity.scene.CameraScene;

/** The screen-fixed layer a camera shows over the scene; it gets touches first. */
public class HUD extends CameraScene {
}
