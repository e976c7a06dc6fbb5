// Part of the plain stand-in for the AndEngine engine (no GL, nothing drawn).
package org.andengine.entity.primitive;

import org.andengine.entity.shape.Shape;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

/** A segment from (x,y) to (x2,y2) in the parent's space; its box spans the two ends. */
public class Line extends Shape {
    public Line(final float pX1, final float pY1, final float pX2, final float pY2, final float pLineWidth, final VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX1, pY1, pX2 - pX1, pY2 - pY1);
    }

    public void setPosition(final float pX1, final float pY1, final float pX2, final float pY2) {
        setPosition(pX1, pY1);
        setSize(pX2 - pX1, pY2 - pY1);
    }

    /** Only matters when drawing: ignored. */
    public void setLineWidth(final float pLineWidth) {
    }
}
