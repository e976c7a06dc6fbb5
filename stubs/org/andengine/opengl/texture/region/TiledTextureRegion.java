// Part of the plain stand-in for the AndEngine engine (no GL, nothing drawn).
package org.andengine.opengl.texture.region;

/** A whole image of pWidth x pHeight cut into pColumns x pRows tiles; its own size is one tile's. */
public class TiledTextureRegion extends TextureRegion implements ITiledTextureRegion {
    private final int mColumns, mRows;

    public TiledTextureRegion(final String pName, final float pWidth, final float pHeight, final int pColumns, final int pRows) {
        super(pName, pWidth / Math.max(1, pColumns), pHeight / Math.max(1, pRows));
        mColumns = Math.max(1, pColumns);
        mRows = Math.max(1, pRows);
    }

    @Override
    public int getTileCount() {
        return mColumns * mRows;
    }

    @Override
    public float getTileWidth() {
        return getWidth();
    }

    @Override
    public float getTileHeight() {
        return getHeight();
    }
}
