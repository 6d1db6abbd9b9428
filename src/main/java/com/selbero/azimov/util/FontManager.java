/*
 * Resolves a typeface for each text style from settings and puts it on TextView instances or into
 * spans. Every public path goes through getTypeface, which reads the style's setting and loads it
 * with load, or else may derive the style from the regular font. Both kinds of result land in one
 * shared map, guarded by the synchronized getTypeface. applyStyle marks the views it changes with
 * a tag, and applyTypefaceStyle later reads that tag to decide whether a style change keeps the
 * custom font. The single instance lives for the process and holds the application context.
 */
package com.selbero.azimov.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.widget.TextView;

import app.proxy.ViewIds;
import com.selbero.azimov.Settings2;
import com.selbero.azimov.view.TypefaceSpanCompat;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Loads the app's custom font and applies it to text views.
 *
 * The font of each style is named by a setting: a file under assets/ (a name ending in .ttf or
 * .otf, e.g. "fonts/Lato-Regular.ttf") or a font family name (e.g. "sans-serif-light"). Loaded
 * typefaces are cached by name. With no setting for a style, that style can be made from the
 * regular font; with no regular font either, the views keep the platform typeface.
 */
public class FontManager {

    private static final String TAG = "FontManager";

    /**
     * Settings naming the font of each style, indexed by the Typeface style (NORMAL, BOLD, ITALIC,
     * BOLD_ITALIC).
     */
    private static final String[] FONT_KEYS = {
            "CONFIG_custom_font",
            "CONFIG_custom_font_bold",
            "CONFIG_custom_font_italic",
            "CONFIG_custom_font_bold_italic"
    };

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static FontManager instance;

    private final Context context;

    /**
     * Typefaces by font name, and by font name and style for styles made from the regular font. A
     * name that failed to load maps to null, so it is tried only once.
     */
    private final Map<String, Typeface> typefaces = new HashMap<String, Typeface>();

    private FontManager(Context context) {
        this.context = context;
    }

    public static synchronized FontManager getInstance(Context context) {
        if (instance == null) {
            // The application context is held instead of the caller's, so a stored activity is not
            // kept alive; the caller's context is the fallback when none is returned.
            Context appContext = context.getApplicationContext();
            instance = new FontManager(appContext != null ? appContext : context);
        }
        return instance;
    }

    /**
     * Puts the custom font on the view, in the style of the view's present typeface, and marks the
     * view with the tag tag_custom_font_applied. Does nothing when no custom font is set.
     */
    public void applyFont2(TextView view) {
        Typeface current = view.getTypeface();
        // A view with no typeface yet counts as NORMAL; a bold view gets the bold custom font, or
        // one faked from the regular font.
        applyStyle(view, current != null ? current.getStyle() : Typeface.NORMAL, true);
    }

    /**
     * Puts the custom font of the given style on the view.
     *
     * @param fakeMissingStyle with no font set for the style, make it from the regular font
     * @return false when there is no custom font for the style; the view is left as it was
     */
    public boolean applyStyle(TextView view, int style, boolean fakeMissingStyle) {
        Typeface typeface = getTypeface(style, fakeMissingStyle);
        if (typeface == null) {
            return false;
        }
        // The one-argument setter, so a view that overrides setTypeface(Typeface, int) to call
        // this method is not entered again.
        view.setTypeface(typeface);
        view.setTag(ViewIds.tag_custom_font_applied, Boolean.TRUE);
        return true;
    }

    /**
     * Like {@link #applyStyle(TextView, int, boolean)}, but when there is no custom font for the
     * style, the style is put on the view's present typeface.
     */
    public void applyStyle2(TextView view, int style, boolean fakeMissingStyle) {
        if (!applyStyle(view, style, fakeMissingStyle)) {
            // Two-argument setter: the platform picks or fakes the style from the present
            // typeface.
            view.setTypeface(view.getTypeface(), style);
        }
    }

    public void applyStyle2(TextView view, int style) {
        applyStyle2(view, style, true);
    }

    /**
     * Changes only the style of the view's font: a view that has the custom font gets the custom
     * font of that style, any other view the style of its present typeface.
     */
    public void applyTypefaceStyle(TextView view, int style) {
        // Only views this class has styled before get the custom font here; if the tag is set but
        // no font loads for the style, the view falls back to the platform style change below.
        if (Boolean.TRUE.equals(view.getTag(ViewIds.tag_custom_font_applied))
                && applyStyle(view, style, true)) {
            return;
        }
        view.setTypeface(view.getTypeface(), style);
    }

    /**
     * @return the text in the given style, in the custom font when one is set; the spans cover the
     * whole text, and more can be added to the returned builder
     */
    public SpannableStringBuilder styleText(CharSequence text, int style) {
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        // Masking keeps only the bold and italic bits, so the value is always 0 to 3, a valid
        // index into FONT_KEYS.
        style &= Typeface.BOLD_ITALIC;
        if (style != Typeface.NORMAL) {
            ssb.setSpan(new StyleSpan(style), 0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        Typeface typeface = getTypeface(style, true);
        if (typeface != null) {
            // Set after the style span, so the span fakes the bold or italic the font lacks.
            String name = fontName(style);
            // A style faked from the regular font has no name of its own, so the span takes the
            // regular font's name.
            ssb.setSpan(new TypefaceSpanCompat(name != null ? name : fontName(Typeface.NORMAL), typeface),
                    0, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }

    // Loading +++++++++++++++++++++++++++++++++++++++++++++++

    private static String fontName(int style) {
        // style must be 0 to 3; callers mask it first.
        String name = Settings2.getString2(FONT_KEYS[style]);
        return TextUtils.isEmpty(name) ? null : name.trim();
    }

    /**
     * @return the custom typeface of the style, or null when none is set or it could not be loaded
     */
    private synchronized Typeface getTypeface(int style, boolean fakeMissingStyle) {
        // Same mask as in styleText, since applyStyle passes its style through unmasked.
        style &= Typeface.BOLD_ITALIC;
        String name = fontName(style);
        if (name != null) {
            Typeface typeface = load(name);
            if (typeface != null) {
                return typeface;
            }
        }
        // The regular style has nothing to derive from, and callers passing false want only a font
        // set for that exact style.
        if (style == Typeface.NORMAL || !fakeMissingStyle) {
            return null;
        }
        String regularName = fontName(Typeface.NORMAL);
        if (regularName == null) {
            return null;
        }
        // Example: regular font "fonts/Lato-Regular.ttf" with BOLD gives the key
        // "fonts/Lato-Regular.ttf|1", kept apart from the plain name's entry.
        String key = regularName + "|" + style;
        if (!typefaces.containsKey(key)) {
            Typeface regular = load(regularName);
            // Typeface.create fakes the style on the regular font; null is stored too when the
            // regular font failed, so the derived key is not retried.
            typefaces.put(key, regular != null ? Typeface.create(regular, style) : null);
        }
        return typefaces.get(key);
    }

    /**
     * @param name a file under assets/ or a font family name
     */
    private Typeface load(String name) {
        // containsKey rather than a null check on get, since a stored null means an earlier load
        // failed.
        if (typefaces.containsKey(name)) {
            return typefaces.get(name);
        }
        Typeface typeface = null;
        String lower = name.toLowerCase(Locale.US);
        // The check is case-insensitive, so "Font.TTF" is read from assets too.
        if (lower.endsWith(".ttf") || lower.endsWith(".otf")) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), name);
            } catch (RuntimeException e) {
                // createFromAsset throws when the asset is missing or unreadable; the failure
                // leaves typeface null.
                LogUtils.logVerbose(TAG, "Font asset not loaded: " + name);
            }
        } else {
            // Any other name is taken as a font family name.
            typeface = Typeface.create(name, Typeface.NORMAL);
        }
        typefaces.put(name, typeface);
        return typeface;
    }
}
