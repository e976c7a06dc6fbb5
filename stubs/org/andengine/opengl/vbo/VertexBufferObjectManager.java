// Part of the plain stand-in for the AndEngine engine (no GL, nothing drawn).
package org.andengine.opengl.vbo;

/** Nothing is drawn, so there is nothing to manage; entities only take it in their ctors. */
public class VertexBufferObjectManager {
}
