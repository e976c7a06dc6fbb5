// Part of the plain stand-in for the AndEngine engine (no GL, nothing drawn).
package org.andengine.opengl.font;

import android.graphics.Paint;
import android.graphics.Typeface;

import org.andengine.util.color.Color;

/** A typeface at a size (the colour is not kept: nothing is drawn); measures text with android.graphics.Paint. */
public class Font implements IFont {
    private final Typeface mTypeface;
    private final float mSize;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Font(final Typeface pTypeface, final float pSize, final Color pColor) {
        mTypeface = pTypeface;
        mSize = pSize;
        mPaint.setTypeface(pTypeface);
        mPaint.setTextSize(pSize);
    }

    @Override
    public Typeface getTypeface() {
        return mTypeface;
    }

    @Override
    public float getSize() {
        return mSize;
    }

    /** Ascent to descent; the size itself where Paint has no real metrics (e.g. shadowed). */
    @Override
    public float getLineHeight() {
        final float h = metricsHeight();
        return h > 0 ? h : mSize;
    }

    /** Width of one line; without real metrics, half the size per character. */
    @Override
    public float measureText(final CharSequence pText) {
        if (pText == null || pText.length() == 0) {
            return 0;
        }
        return metricsHeight() > 0 ? mPaint.measureText(pText, 0, pText.length()) : pText.length() * mSize / 2;
    }

    private float metricsHeight() {
        final Paint.FontMetrics m = mPaint.getFontMetrics();
        return m == null ? 0 : m.descent - m.ascent;
    }
}
