// Part of the plain stand-in for the AndEngine engine (no GL, nothing drawn).
package org.andengine.entity.sprite;

import org.andengine.entity.shape.Shape;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/** Shows a texture region; its size is the region's unless given. */
public class Sprite extends Shape {
    private final ITextureRegion mTextureRegion;
    private boolean mFlippedHorizontal;

    public Sprite(final float pX, final float pY, final ITextureRegion pTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
        this(pX, pY, pTextureRegion == null ? 0 : pTextureRegion.getWidth(), pTextureRegion == null ? 0 : pTextureRegion.getHeight(), pTextureRegion, pVertexBufferObjectManager);
    }

    public Sprite(final float pX, final float pY, final float pWidth, final float pHeight, final ITextureRegion pTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, pWidth, pHeight);
        // pVertexBufferObjectManager is ignored, unlike AndEngine, which builds the vertex buffer
        // with it.
        mTextureRegion = pTextureRegion;
    }

    public ITextureRegion getTextureRegion() {
        return mTextureRegion;
    }

    public boolean isFlippedHorizontal() {
        return mFlippedHorizontal;
    }

    /**
     * Only stored, unlike AndEngine, which mirrors the drawn image.
     */
    public void setFlippedHorizontal(final boolean pFlippedHorizontal) {
        mFlippedHorizontal = pFlippedHorizontal;
    }
}
