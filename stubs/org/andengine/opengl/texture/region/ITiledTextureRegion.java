// Part of the plain stand-in for the AndEngine engine (no GL, nothing drawn).
package org.andengine.opengl.texture.region;

/** A picture cut into equal tiles; getWidth/getHeight give one tile's size. */
public interface ITiledTextureRegion extends ITextureRegion {
    int getTileCount();
    float getTileWidth();
    float getTileHeight();
}
