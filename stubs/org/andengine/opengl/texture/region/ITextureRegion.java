// Part of the plain stand-in for the AndEngine engine (no GL, nothing drawn).
package org.andengine.opengl.texture.region;

/** The size of a picture an entity shows. */
public interface ITextureRegion {
    float getWidth();
    float getHeight();
}
