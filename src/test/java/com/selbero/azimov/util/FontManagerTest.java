/*
 * Checks that FontManager applies the fonts named in settings to AzimovTextView and to styled
 * text. Before each test a fresh MapTable is installed as the table Settings2 reads, so keys such
 * as CONFIG_custom_font come from settings.values; the table is removed afterwards. Tests cover
 * the regular font, a bold derived from it when no bold font is set, and a separate bold font.
 * They also cover an asset path that fails to load and the spans produced by styleText. The
 * assertSame checks rely on Typeface.create returning the same instance for the same family and
 * style.
 */
package com.selbero.azimov.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.StyleSpan;

import app.proxy.ViewIds;
import com.selbero.azimov.MapTable;
import com.selbero.azimov.Settings2;
import com.selbero.azimov.view.AzimovTextView;
import com.selbero.azimov.view.TypefaceSpanCompat;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FontManagerTest {

    private final MapTable settings = new MapTable();
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void openSettings() {
        // Installed before every test and removed in closeSettings, so one test's font keys never
        // reach another through the static table.
        Settings2.setTable(settings);
    }

    @After
    public void closeSettings() {
        Settings2.setTable(null);
    }

    @Test
    public void aTextViewGetsTheFontTheSettingsName() {
        // The key is set before the view is built, because the test expects the custom typeface to
        // be in place right after construction.
        settings.values.put("CONFIG_custom_font", "serif");
        AzimovTextView view = new AzimovTextView(context);
        assertSame(Typeface.SERIF, view.getTypeface());

        // no bold font set: bold is made from the regular one
        view.setTypeface(null, Typeface.BOLD);
        assertSame(Typeface.create(Typeface.SERIF, Typeface.BOLD), view.getTypeface());

        // After the bold key is added, the same call now yields monospace, so the bold setting is
        // read on every setTypeface call rather than once at construction.
        settings.values.put("CONFIG_custom_font_bold", "monospace");
        view.setTypeface(null, Typeface.BOLD);
        assertSame(Typeface.MONOSPACE, view.getTypeface());
    }

    @Test
    public void aFontAssetThatDoesNotLoadLeavesThePlatformTypeface() {
        settings.values.put("CONFIG_custom_font", "fonts/NoSuchFont.ttf");
        AzimovTextView view = new AzimovTextView(context);
        // The asset cannot load, so the typeface and style passed in are used as they are.
        view.setTypeface(Typeface.SERIF, Typeface.BOLD);

        assertSame(Typeface.create(Typeface.SERIF, Typeface.BOLD), view.getTypeface());
        // The tag marks views that received a custom font; it stays unset when loading failed.
        assertNull(view.getTag(ViewIds.tag_custom_font_applied));
    }

    @Test
    public void styledTextIsSetInTheFontOfItsStyle() {
        settings.values.put("CONFIG_custom_font", "serif");
        // styleText returns text carrying both a StyleSpan with the requested style and a
        // TypefaceSpanCompat with the matching font.
        SpannableStringBuilder text = FontManager.getInstance(context).styleText("Agenda", Typeface.BOLD);

        StyleSpan[] styles = text.getSpans(0, text.length(), StyleSpan.class);
        assertEquals(Typeface.BOLD, styles[0].getStyle());
        TextPaint paint = new TextPaint();
        // Applying the typeface span to a fresh paint shows which typeface the span draws with.
        text.getSpans(0, text.length(), TypefaceSpanCompat.class)[0].updateDrawState(paint);
        assertSame(Typeface.create(Typeface.SERIF, Typeface.BOLD), paint.getTypeface());
    }
}
