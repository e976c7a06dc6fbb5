// Part of the plain stand-in for the AndEngine engine (no GL, nothing drawn).
package org.andengine.entity.text;

import org.andengine.entity.shape.Shape;
import org.andengine.entity.text.exception.OutOfCharactersException;
import org.andengine.opengl.font.IFont;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.HorizontalAlign;

/** Text of at most pMaxChars characters; its size is measured with the font (lines split at '\n'). */
public class Text extends Shape {
    private final IFont mFont;
    private final int mCharactersMaximum;
    private CharSequence mText = "";
    private HorizontalAlign mHorizontalAlign = HorizontalAlign.LEFT;

    public Text(final float pX, final float pY, final IFont pFont, final CharSequence pText, final int pCharactersMaximum, final VertexBufferObjectManager pVertexBufferObjectManager) {
        super(pX, pY, 0, 0);
        mFont = pFont;
        mCharactersMaximum = pCharactersMaximum;
        setText(pText);
        setScaleCenter(mWidth / 2, mHeight / 2);
        setRotationCenter(mWidth / 2, mHeight / 2);
    }

    public CharSequence getText() {
        return mText;
    }

    /** @throws OutOfCharactersException when longer than the maximum given at construction. */
    public void setText(final CharSequence pText) {
        final CharSequence text = pText == null ? "" : pText;
        if (text.length() > mCharactersMaximum) {
            throw new OutOfCharactersException("Characters: maximum: '" + mCharactersMaximum + "' required: '" + text.length() + "'.");
        }
        mText = text;
        final String[] lines = text.toString().split("\n", -1);
        float width = 0;
        for (final String line : lines) {
            width = Math.max(width, mFont == null ? 0 : mFont.measureText(line));
        }
        setSize(width, mFont == null ? 0 : lines.length * mFont.getLineHeight());
    }

    public void setHorizontalAlign(final HorizontalAlign pHorizontalAlign) {
        mHorizontalAlign = pHorizontalAlign;
    }
}
