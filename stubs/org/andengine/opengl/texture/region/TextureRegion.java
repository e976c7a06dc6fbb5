// Part of the plain stand-in for the AndEngine engine (no GL, nothing drawn).
package org.andengine.opengl.texture.region;

/** A named picture size (no pixels are kept). */
public class TextureRegion implements ITextureRegion {
    private final String mName;
    private final float mWidth, mHeight;

    public TextureRegion(final String pName, final float pWidth, final float pHeight) {
        mName = pName;
        mWidth = pWidth;
        mHeight = pHeight;
    }

    public String getName() {
        return mName;
    }

    @Override
    public float getWidth() {
        return mWidth;
    }

    @Override
    public float getHeight() {
        return mHeight;
    }
}
