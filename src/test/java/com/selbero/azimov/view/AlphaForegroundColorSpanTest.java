/*
 * Checks that AlphaForegroundColorSpan keeps the red, green and blue of its colour but draws with
 * its own alpha. A fresh span draws with alpha 0 even when its colour is opaque. After
 * setAlpha(0.5f) the alpha becomes 127, not 128, which is consistent with 0.5 × 255 = 127.5 being
 * truncated.
 */
package com.selbero.azimov.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.text.TextPaint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AlphaForegroundColorSpanTest {

    @Test
    public void theSpanAlphaReplacesTheColorsOwn() {
        AlphaForegroundColorSpan span = new AlphaForegroundColorSpan(Color.argb(255, 10, 20, 30));
        TextPaint paint = new TextPaint();

        // The colour's own alpha of 255 is discarded, leaving the span's alpha of 0.
        span.updateDrawState(paint);
        assertEquals(Color.argb(0, 10, 20, 30), paint.getColor());

        span.setAlpha(0.5f);
        span.updateDrawState(paint);
        assertEquals(Color.argb(127, 10, 20, 30), paint.getColor());
    }
}
