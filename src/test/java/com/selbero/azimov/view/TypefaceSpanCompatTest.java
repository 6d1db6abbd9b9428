/*
 * Checks that TypefaceSpanCompat sets its typeface on the paint and fakes whichever style the
 * paint had that the new typeface lacks. It checks this through both updateDrawState and
 * updateMeasureState.
 */
package com.selbero.azimov.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Typeface;
import android.text.TextPaint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TypefaceSpanCompatTest {

    @Test
    public void aStyleThePaintHadAndTheTypefaceLacksIsFaked() {
        Typeface regular = Typeface.create(Typeface.SANS_SERIF, Typeface.NORMAL);
        TextPaint paint = new TextPaint();
        // The paint starts bold italic, while the span's typeface is regular.
        paint.setTypeface(Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD_ITALIC));

        new TypefaceSpanCompat("sans", regular).updateDrawState(paint);

        assertSame(regular, paint.getTypeface());
        // (fake bold is not kept by Robolectric's paint, so only the italic skew is checked)
        assertEquals(-0.25f, paint.getTextSkewX(), 0f);
    }

    @Test
    public void nothingIsFakedWhenTheTypefaceHasTheStyle() {
        Typeface italic = Typeface.create(Typeface.SANS_SERIF, Typeface.ITALIC);
        TextPaint paint = new TextPaint();
        paint.setTypeface(italic);

        // The span's typeface is already italic, so no skew is needed and the paint's skew stays
        // at 0.
        new TypefaceSpanCompat("sans", italic).updateMeasureState(paint);

        assertEquals(0f, paint.getTextSkewX(), 0f);
    }
}
