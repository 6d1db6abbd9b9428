/*
 * Span that draws and measures text with a fixed Typeface, applying the same paint changes in both
 * passes so measured width matches what is drawn. When the paint asks for bold or italic that the
 * typeface lacks, it simulates them with fake bold and a skew.
 */
package com.selbero.azimov.view;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * A {@link android.text.style.TypefaceSpan} that applies a given {@link Typeface},
 * faking bold and italic where the typeface lacks them
 */
public class TypefaceSpanCompat extends TypefaceSpan {
    private final Typeface typeface;

    public TypefaceSpanCompat(final String family, final Typeface typeface) {
        super(family);
        this.typeface = typeface;
    }

    private static void applyTypeface(final Paint paint, final Typeface tf) {
        final Typeface old = paint.getTypeface();
        final int oldStyle = old == null ? 0 : old.getStyle();
        // Style bits the old paint has and the new typeface lacks: a BOLD_ITALIC paint (3) with a
        // plain typeface (0) gives 3, turning on both fake bold and the skew.
        final int fake = oldStyle & ~tf.getStyle();
        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fake & Typeface.ITALIC) != 0) {
            // A negative skew slants glyphs to the right, imitating italic.
            paint.setTextSkewX(-0.25f);
        }

        paint.setTypeface(tf);
        // Keeps the existing flags and adds subpixel text positioning.
        paint.setFlags(paint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    @Override
    public void updateDrawState(final TextPaint ds) {
        applyTypeface(ds, typeface);
    }

    @Override
    public void updateMeasureState(final TextPaint ds) {
        applyTypeface(ds, typeface);
    }
}
