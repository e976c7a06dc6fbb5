// Part of the plain stand-in for the AndEngine engine (no GL, nothing drawn).
package org.andengine.entity.scene;

/** A scene fixed to the screen: its coordinates are camera-relative (0,0 = the camera's top-left). */
public class CameraScene extends Scene {
}
