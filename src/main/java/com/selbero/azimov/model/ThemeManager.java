/*
 * Serves theme values (colors, dimensions, integers, strings, flags and images) by name, layering
 * rows from the theme table over the app's own resources. loadPreMainTheme fills six static caches
 * from the pre-main theme rows, and the getters only see those rows after it has run; clearCaches
 * empties them. Each cached getter reads its cache first, falls back to resources when allowed,
 * and stores whatever it got, null included, so it consults resources for a name at most once
 * until the caches are cleared. The builders try decorated names, then bare names, then a resource
 * id. prefetchImages fetches URL-valued images on a background executor.
 */
package com.selbero.azimov.model;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.selbero.azimov.Controller;
import com.selbero.azimov.multievent.EventUtils;
import com.selbero.azimov.preferences.BooleanCallback;
import com.selbero.azimov.services.ThreadPools;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.CursorUtils;
import com.selbero.azimov.util.DatabaseHelper;
import com.selbero.azimov.util.ImageUtil;
import com.selbero.azimov.util.LogUtils;
import com.selbero.azimov.util.RemoteFileCache;
import com.selbero.azimov.util.ViewUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.sqlcipher.SQLException;
import net.sqlcipher.database.SQLiteException;

public class ThemeManager extends DataObject {

    public enum ThemeType {
        color,
        dimen,
        font_spec,
        font,
        image,
        size,
        string,
        flag;

        /**
         * The name is lowercased before valueOf, so matching ignores case; for example "COLOR"
         * yields color, while an empty or unknown name yields null, the unknown one after a log
         * line.
         */
        static ThemeType parse(String name) {
            if (!TextUtils.isEmpty(name)) {
                try {
                    return ThemeType.valueOf(name.toLowerCase(Locale.US));
                } catch (Exception e) {
                    LogUtils.logVerbose("Theme", "Unknown theme type " + name);
                }
            }
            return null;
        }
    }

    /**
     * Accepted spellings for flag values, compared ignoring case by parseBoolean; any other text
     * parses to null.
     */
    private static final String[] TRUE_VALUES = new String[]{"1", "true", "yes"},
            FALSE_VALUES = new String[]{"0", "false", "no"};
    // Memory caches

    private static final Map<String, Integer> colorCache = Collections.synchronizedMap(new HashMap<String, Integer>());
    /**
     * Each map is wrapped with Collections.synchronizedMap, so a single get, put or containsKey is
     * atomic, but the get, containsKey and put sequences in the getters are not atomic as a whole.
     */
    private static final Map<String, Float> dimenCache = Collections.synchronizedMap(new HashMap<String, Float>());
    private static final Map<String, Integer> intCache = Collections.synchronizedMap(new HashMap<String, Integer>());
    private static final Map<String, String> stringCache = Collections.synchronizedMap(new HashMap<String, String>());
    private static final Map<String, Boolean> flagCache = Collections.synchronizedMap(new HashMap<String, Boolean>());
    private static final Map<String, String> imageCache = Collections.synchronizedMap(new HashMap<String, String>());

    /**
     * Clearing also drops cached nulls, so the next getter call for a name looks it up again.
     */
    public static void clearCaches() {
        colorCache.clear();
        dimenCache.clear();
        intCache.clear();
        stringCache.clear();
        flagCache.clear();
        imageCache.clear();
    }

    /**
     * Only rows for android or all with requirement pre-main are read; a later row with the same
     * name overwrites an earlier one in the cache.
     */
    public static void loadPreMainTheme() {
        DatabaseHelper db = DatabaseManager.getOpenDatabase();
        if (db != null) {
            Cursor cursor = null;
            try {
                cursor = db.rawQuery("SELECT name, type, value, resolution FROM theme WHERE (os='android' OR os='all') AND requirement='pre-main'");
                while (cursor.moveToNext()) {
                    final String name = cursor.getString(0);
                    final String typeStr = cursor.getString(1);
                    final String value = cursor.getString(2);
                    final String resolution = cursor.getString(3);

                    // Rows whose type doesn't parse are skipped; font_spec, font and size do parse
                    // but have no case below, so those rows are ignored as well.
                    ThemeType type = ThemeType.parse(typeStr);
                    if (type == null) {
                        LogUtils.logWtf("Theme", "Unrecognised theme type " + typeStr);
                        continue;
                    }
                    switch (type) {
                        case color:
                            // parseColor returns null for unparseable text and that null is
                            // cached, so the name then resolves to no color instead of reaching
                            // resources.
                            colorCache.put(name, parseColor(value));
                            break;
                        case string:
                            stringCache.put(name, value);
                            break;
                        case dimen:
                            // The two parses are attempted separately: "12" lands in both
                            // dimenCache and intCache, while "12.5" fails the integer parse and
                            // lands only in dimenCache.
                            try {
                                float floatVal = Float.valueOf(value);
                                dimenCache.put(name, floatVal);
                            } catch (NumberFormatException e) {
                            }
                            try {
                                int intVal = Integer.parseInt(value);
                                intCache.put(name, intVal);
                            } catch (NumberFormatException e) {
                            }
                            break;
                        case flag:
                            // Unrecognised flag text stores nothing, so getFlag later falls back
                            // to the string cache and resources for that name.
                            Boolean bool = parseBoolean(value);
                            if (bool != null) {
                                flagCache.put(name, bool);
                            }
                            break;
                        case image:
                            imageCache.put(name, value);
                            break;
                    }
                }
            } catch (SQLiteException e) {
                // A failed query, for example when the theme table is absent, is only logged and
                // leaves the caches as they were.
                LogUtils.logVerbose("Theme", e.getMessage());
            } finally {
                CursorUtils.closeQuietly(cursor);
            }
        }
    }

    public static void prefetchImages(final BooleanCallback callback) {

        // Each guard here returns without calling the callback, so a caller must not wait on it
        // unconditionally.
        if (TextUtils.isEmpty(AppStorage.getCurrentDbName())) {
            return;
        }

        // Return if the database isn't open yet
        if (!DatabaseManager.isDatabaseOpen()) {
            return;
        }
        DatabaseHelper db = DatabaseManager.getOpenDatabase();
        // The open database must belong to the current event, checked by its file path containing
        // the current database name.
        if (db == null || !db.getDatabase().getPath().contains(AppStorage.getCurrentDbName())) {
            return;
        }

        if (EventUtils.isMultiEventMode()) {
            return;
        }

        // AsyncTask runs doInBackground on the CPU pool executor and onPostExecute on the main
        // thread, so the callback is delivered on the main thread.
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                // Prefetch all images referenced in theme.
                DatabaseHelper db = DatabaseManager.getOpenDatabase();
                Cursor cursor = null;
                // The database is fetched again on the worker thread; a missing theme table or a
                // failed query leaves the cursor null, so the result is false.
                if (db != null && DatabaseHelper.tableExists(db, "theme")) {
                    try {
                        cursor = db.rawQuery("SELECT value FROM theme WHERE (os='android' OR os='all') AND (value LIKE 'http://%' OR value LIKE 'https://%') AND requirement='pre-main'");
                    } catch (SQLException se) {
                    }
                }
                boolean result = false;
                if (cursor != null) {
                    try {
                        // The result starts true only when at least one URL row exists and stays
                        // true only if every fetch returns non-null; &= still runs each remaining
                        // fetch after a failure, so with three URLs and one failed fetch it ends
                        // false, and with zero rows it is false.
                        if (cursor.getCount() > 0) {
                            result = true;
                            while (cursor.moveToNext()) {
                                final String value = cursor.getString(0);
                                result &= RemoteFileCache.getInstance().fetch(value) != null;
                            }
                        }
                    } finally {
                        CursorUtils.closeQuietly(cursor);
                    }
                }
                return result;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                super.onPostExecute(result);
                if (callback != null) {
                    callback.onResult(result);
                }
            }
        }.executeOnExecutor(ThreadPools.getCpuPool().getExecutor());
    }

    // Helper functions.

    public static String getResourceName(int resId) {
        // Turns a resource id into its entry name, e.g. the id of a color named accent gives
        // "accent", the key used by the theme caches.
        return getResourceEntryName2(Controller.getAppContext(), resId);
    }

    public static Drawable getDrawable(Context context, int resId) {
        // Passing false keeps createStateDrawable to theme entries only, so ContextCompat supplies
        // the resource drawable when the theme defines none of the state variants.
        Drawable drawable = createStateDrawable(getResourceName(resId), false);
        if (drawable == null) {
            try {
                drawable = ContextCompat.getDrawable(context, resId);
            } catch (Resources.NotFoundException e) {
            }
        }
        return drawable;
    }

    /**
     * Looks up six suffixed names, e.g. for "button" the names "button_pressed" through
     * "button_normal", and adds each one found as a state.
     */
    public static StateListDrawable createStateDrawable(String name, boolean allowFromResources) {
        StateListDrawable currentDrawable;
        int anyFound = 0;
        StateListDrawable stateListDrawable = new StateListDrawable();
        // StateListDrawable picks the first added state set that matches, so the order here fixes
        // priority: pressed beats checked, selected, focused and disabled.
        Drawable drawable = getDrawable(name + "_pressed", allowFromResources);
        if (drawable != null) {
            anyFound = 1;
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, drawable);
        }
        drawable = getDrawable(name + "_checked", allowFromResources);
        if (drawable != null) {
            anyFound = 1;
            stateListDrawable.addState(new int[]{android.R.attr.state_checked}, drawable);
        }
        drawable = getDrawable(name + "_selected", allowFromResources);
        if (drawable != null) {
            anyFound = 1;
            stateListDrawable.addState(new int[]{android.R.attr.state_selected}, drawable);
        }
        drawable = getDrawable(name + "_focused", allowFromResources);
        if (drawable != null) {
            anyFound = 1;
            stateListDrawable.addState(new int[]{android.R.attr.state_focused}, drawable);
        }
        drawable = getDrawable(name + "_disabled", allowFromResources);
        if (drawable != null) {
            anyFound = 1;
            // The negated attribute matches when the view is not enabled.
            stateListDrawable.addState(new int[]{-android.R.attr.state_enabled}, drawable);
        }
        drawable = getDrawable(name + "_normal", allowFromResources);
        if (drawable != null) {
            anyFound = 1;
            // An empty state set matches any state, so the normal drawable goes last as the
            // catch-all.
            stateListDrawable.addState(new int[0], drawable);
        }
        // With no variant found null is returned, letting callers try other sources instead of
        // getting an empty drawable.
        if (anyFound != 0) {
            currentDrawable = stateListDrawable;
        } else {
            currentDrawable = null;
        }
        return currentDrawable;
    }

    public static String getResourceTypeName2(Context ctx, int resourceId) {
        return ctx.getResources().getResourceTypeName(resourceId);
    }

    public static String getStringOrLookup(String name, boolean allowFromResources) {
        // A null from get is ambiguous; containsKey tells a cached miss apart from a name never
        // looked up.
        String value = stringCache.get(name);
        if (value == null && !stringCache.containsKey(name)) {
            if (allowFromResources) {
                if (value == null) {
                    value = ResourceUtils.getResourceString(name);
                }
            }
            // The result is cached even when null and even when allowFromResources is false, so a
            // later call passing true gets the cached null without consulting resources.
            stringCache.put(name, value);
        }
        return value;
    }

    public static String getString(String name) {
        return getStringOrLookup(name, true);
    }

    public static Integer parseColor(String value) {
        if (value != null) {
            // A missing hash is added, so "FF0000" and "#FF0000" parse alike; unparseable text is
            // logged and gives null.
            String colorString = !value.startsWith("#") ? "#" + value : value;
            try {
                return Color.parseColor(colorString);
            } catch (IllegalArgumentException e) {
                LogUtils.logVerbose("Theme", "parseColor:" + e.getMessage());
            }
        }
        return null;
    }

    public static Integer getColorOrResource(Context ctx, String name, boolean fromResources) {
        Integer color = colorCache.get(name);
        // Same caching rule as getStringOrLookup: the first call for a name decides the result,
        // whatever fromResources later calls pass.
        if (color == null && !colorCache.containsKey(name)) {
            if (fromResources) {
                color = ResourceUtils.getResourceColor(ctx, name);
            }
            colorCache.put(name, color);
        }
        return color;
    }

    public static int getColor(Context context, int resourceId) {
        // Only theme colors are read under the entry name, so a miss is cached as null and the
        // resource color of the id is returned instead.
        Integer color = getColorOrResource(context, getResourceName(resourceId), false);
        return color == null ? ContextCompat.getColor(context, resourceId) : color;
    }

    public static String getResourceEntryName2(Context ctx, int resourceId) {
        return ctx != null ? ctx.getResources().getResourceEntryName(resourceId) : null;
    }

    public static float getDimension2(String name, int resId) {
        // The default is the resource's pixel size passed through AppUtils.pxToSp, while a theme
        // dimen is returned as stored, without conversion.
        return getDimenOrDefault(name, AppUtils.pxToSp((float) Controller.getAppContext().getResources().getDimensionPixelSize(resId)));
    }

    public static Float getDimen(String name, boolean fromResources) {
        Float val = dimenCache.get(name);
        if (val == null && !dimenCache.containsKey(name)) {
            if (fromResources) {
                val = ResourceUtils.getResourceFloat(name);
            }
            dimenCache.put(name, val);
        }
        return val;
    }

    public static Integer getInteger4(String name, boolean fromResources) {
        Integer val = intCache.get(name);
        if (val == null && !intCache.containsKey(name)) {
            if (fromResources) {
                val = ResourceUtils.getResourceInteger(name);
            }
            intCache.put(name, val);
        }
        return val;
    }

    public static int getIntegerResource(String name, int resId) {
        return getIntegerOrDefault(name, Controller.getAppContext().getResources().getInteger(resId));
    }

    public static int getIntegerOrDefault(String name, int defaultVal) {
        // Resources are allowed here, so a name missing from the theme can still resolve through
        // ResourceUtils before defaultVal is used.
        Integer val = getInteger4(name, true);
        return val == null ? defaultVal : val;
    }

    public static float getDimenOrDefault(String name, float defaultVal) {
        Float val = getDimen(name, true);
        return val == null ? defaultVal : val;
    }

    public static boolean getFlag(String name, boolean defaultVal) {
        Boolean result = flagCache.get(name);
        // The chain is the flag cache, then the same name's string value parsed as a boolean, then
        // a boolean resource with defaultVal; the outcome is cached, so a string "yes" becomes a
        // cached true.
        if (result == null && !flagCache.containsKey(name)) {
            result = parseBoolean(stringCache.get(name));
            if (result == null) {
                result = ResourceUtils.getResourceBoolean(name, defaultVal);
            }
            flagCache.put(name, result);
        }
        return result == null ? defaultVal : result;
    }

    private static Boolean parseBoolean(final String value) {
        Boolean result = null;
        // Empty or null text gives null; true words are checked first, so "Yes" gives true, "NO"
        // gives false and "on" gives null.
        if (AppUtils.isNotEmpty(value)) {
            for (String word : TRUE_VALUES) {
                if (value.equalsIgnoreCase(word)) {
                    result = true;
                    break;
                }
            }
            if (result == null) {
                for (String word : FALSE_VALUES) {
                    if (value.equalsIgnoreCase(word)) {
                        result = false;
                        break;
                    }
                }
            }
        }
        return result;
    }

    private static Bitmap loadBitmap(final String url) {
        if (url != null) {
            // Only getCachedFile is called here, never fetch, so a URL image shows only after
            // prefetchImages or another caller has fetched it.
            File cache = RemoteFileCache.getInstance().getCachedFile(url);
            if (cache != null) {
                try {
                    // The file is decoded sampled against the screen size; any Throwable,
                    // out-of-memory included, is logged and yields null.
                    return ImageUtil.decodeSampledFile(cache.getPath(),
                            ImageUtil.getScreenSize());
                } catch (Throwable t) {
                    LogUtils.logWarning("Theme", t.getMessage());
                }
            }
        }
        return null;
    }

    public static Drawable getDrawable(String name, boolean allowFromResources) {
        Context ctx = Controller.getAppContext();
        Drawable d = null;

        if (!TextUtils.isEmpty(name)) {
            // Literal colors bypass every cache: "0xFF0000" is rewritten to "#FF0000" and parsed,
            // and a bad literal returns null at once without trying resources.
            if (name.startsWith("#") || name.startsWith("0x")) {
                // Parse colour directly e.g. #RRGGBB or 0xRRGGBB
                name = name.replace("0x", "#");
                try {
                    return new ColorDrawable(Color.parseColor(name));
                } catch (IllegalArgumentException e) {
                    LogUtils.logVerbose("Theme", "Illegal color", e);
                    return null;
                }
            }

            // Theme order is the image entry (a URL or a resource name), then a theme color of the
            // same name; resources are tried only when allowFromResources is true and nothing from
            // the theme was found.
            String imageUriOrA0Name = imageCache.get(name);
            if (imageUriOrA0Name != null) {
                d = resolveDrawable(ctx, imageUriOrA0Name);
            }

            if (d == null) {
                final Integer color = colorCache.get(name);
                if (color != null) {
                    d = new ColorDrawable(color);
                }
            }
        }

        if (allowFromResources) {
            if (d == null) {
                d = ResourceUtils.getResourceDrawable(ctx, name);
            }

            if (d == null) {
                final Integer color = ResourceUtils.getResourceColor(ctx, name);
                // A resource color of 0 counts as absent, so a fully transparent black color
                // resource never becomes a drawable here.
                if (color != null && color != 0) {
                    d = new ColorDrawable(color);
                }
            }
        }

        return d;
    }

    private static Drawable resolveDrawable(Context ctx, String uriOrA0Name) {
        if (!TextUtils.isEmpty(uriOrA0Name)) {
            // URL values load from the locally cached file; any other value is treated as a
            // drawable resource name.
            if (uriOrA0Name.startsWith("http://") || uriOrA0Name.startsWith("https://")) {
                final Bitmap bitmap = loadBitmap(uriOrA0Name);
                if (bitmap != null) {
                    return ImageUtil.toDrawable(ctx, bitmap);
                }
            } else {
                return ResourceUtils.getResourceDrawable(ctx, uriOrA0Name);
            }
        }
        return null;
    }

    public static int getThemeInteger(int resId) {
        Context context = Controller.getAppContext();
        int integer = context.getResources().getInteger(resId);
        // The resource's own integer is the default, replaced by a theme or resource integer found
        // under the same entry name.
        return getIntegerOrDefault(getResourceName(resId), integer);
    }

    public static void tintDrawable(Context ctx, Drawable drawable, int colorId) {
        // colorId is a resource id; a theme color under its entry name wins over the resource
        // color.
        int filterColor = getColor(ctx, colorId);
        ViewUtil.tintDrawable(drawable, filterColor);
    }

    public static int getThemeIntegerByName(Context context, String name, int defaultValueResId) {
        // The context argument is not used; the default is read from defaultValueResId through the
        // app context.
        return getIntegerResource(name, defaultValueResId);
    }


    /**
     * Resolves a color by trying, for each name in order, the decorated prefix+name+suffix and
     * then the bare name, and finally the resource color of the id given to withResource.
     */
    public static class IntBuilder {
        Context context;
        String prefix = "";
        String suffix = "";
        ArrayList<String> names = new ArrayList<String>();
        int resourceId;

        private IntBuilder(Context ctx) {
            this.context = ctx;
        }

        public static IntBuilder create(Context ctx) {
            return new IntBuilder(ctx);
        }

        public IntBuilder withPrefix(String prefix) {
            this.prefix = prefix;
            return this;
        }

        public IntBuilder withSuffix(String suffix) {
            this.suffix = suffix;
            return this;
        }

        @Deprecated
        public IntBuilder addName(String name) {
            this.names.add(name);
            return this;
        }

        public IntBuilder withResource(int resourceId) {
            this.resourceId = resourceId;
            // The resource's entry name also joins the candidate names, so withResource both sets
            // the final fallback and adds a lookup.
            this.names.add(ThemeManager.getResourceName(resourceId));
            return this;
        }

        public Integer resolve() {
            Integer result = null;
            for (String name : names) {
                // The decorated name is tried only when a prefix or suffix is set, and it may read
                // resources.
                if (!TextUtils.isEmpty(prefix) || !TextUtils.isEmpty(suffix)) {
                    result = ThemeManager.getColorOrResource(context, prefix + name + suffix, true);
                }
                if (result == null) {
                    // The bare name may read resources only when no resource id was set, since the
                    // id is the last fallback; e.g. prefix "dark_" with resource accent tries
                    // "dark_accent", then theme "accent", then the accent resource.
                    result = ThemeManager.getColorOrResource(context, name, resourceId == 0);
                }
                if (result != null) {
                    break;
                }
            }
            if (result == null) {
                result = ResourceUtils.getResourceColor(context, resourceId);
            }
            return result;
        }
    }

    /**
     * Resolves a dimension or integer with the same name order as IntBuilder, ending at the
     * resource given to withResource.
     */
    public static class FloatBuilder {

        Context context;
        String prefix = "";
        String suffix = "";
        ArrayList<String> names = new ArrayList<String>();

        int dimenRes;
        Float fallbackFloat;

        private FloatBuilder(Context ctx) {
            this.context = ctx;
        }

        public static FloatBuilder create(Context ctx) {
            return new FloatBuilder(ctx);
        }

        public FloatBuilder withSuffix(String suffix) {
            this.suffix = suffix;
            return this;
        }

        public int getInt() {
            // resolveFloat returns null when no name resolves and no resource is set, so this
            // needs one of them to succeed; the value is truncated, e.g. 12.7 gives 12.
            return resolveFloat().intValue();
        }

        public FloatBuilder withResource(int resourceId) {
            this.dimenRes = resourceId;
            if (resourceId != 0) {
                // A resource id of 0 adds no name and leaves only names already present.
                resourceName = ThemeManager.getResourceEntryName2(context, resourceId);
                names.add(resourceName);
            }
            return this;
        }

        private String resourceName;

        public Integer resolveInteger() {
            Integer result = null;
            for (String name : names) {
                if (!TextUtils.isEmpty(prefix) || !TextUtils.isEmpty(suffix)) {
                    // The decorated name is read from the integer cache, while the bare name below
                    // comes from the dimen cache and is truncated to int.
                    result = ThemeManager.getInteger4(prefix + name + suffix, true);
                }

                if (result == null) {
                    final Float dimResult = ThemeManager.getDimen(name, dimenRes == 0);
                    if (dimResult != null) {
                        result = (int) (float) dimResult;
                    }
                }

                if (result != null) {
                    break;
                }
            }

            if (result == null && dimenRes != 0) {
                // The last fallback reads dimenRes as an integer resource.
                result = context.getResources().getInteger(dimenRes);
            }

            return result;
        }

        public FloatBuilder withPrefix(String prefix) {
            this.prefix = prefix;
            return this;
        }

        public Float resolveFloat() {
            Float result = null;
            for (String name : names) {
                if (!TextUtils.isEmpty(prefix) || !TextUtils.isEmpty(suffix)) {
                    result = ThemeManager.getDimen(prefix + name + suffix, true);
                }

                if (result == null) {
                    result = ThemeManager.getDimen(name, dimenRes == 0);
                }

                if (result != null) {
                    break;
                }
            }

            if (result == null) {
                // fallbackFloat is tried before the resource, and getDimension returns the
                // resource in pixels, unlike resolvePixelFloat.
                result = fallbackFloat;
            }

            if (result == null && dimenRes != 0) {
                result = context.getResources().getDimension(dimenRes);
            }

            return result;
        }

        public Float resolvePixelFloat() {
            Float result = null;
            for (String name : names) {
                if (!TextUtils.isEmpty(prefix) || !TextUtils.isEmpty(suffix)) {
                    result = ThemeManager.getDimen(prefix + name + suffix, true);
                }

                if (result == null) {
                    result = ThemeManager.getDimen(name, dimenRes == 0);
                }

                if (result != null) {
                    break;
                }
            }

            if (result == null) {
                result = fallbackFloat;
            }

            if (result == null && dimenRes != 0) {
                // This is the only step that differs from resolveFloat: the resource's whole-pixel
                // size is passed through AppUtils.pxToSp.
                result = AppUtils.pxToSp((float) context.getResources().getDimensionPixelSize(dimenRes));
            }

            return result;
        }
    }

    /**
     * Builds a drawable from theme names, optionally decorated and tinted, with the resource id as
     * the final source.
     */
    public static class DrawableBuilder {
        private Context context;
        private String prefix = "";
        private String suffix = "";
        private ArrayList<String> names = new ArrayList<String>();
        private int resourceId;
        private int tint;

        private DrawableBuilder(Context ctx) {
            this.context = ctx;
        }

        public static DrawableBuilder create(Context ctx) {
            return new DrawableBuilder(ctx);
        }

        public static DrawableBuilder fromResource(int resourceId) {
            return DrawableBuilder.create(Controller.getAppContext())
                    .withResource(resourceId);
        }

        public static DrawableBuilder fromName(String name) {
            return DrawableBuilder.create(Controller.getAppContext())
                    .addName(name);
        }

        public DrawableBuilder withPrefix(String prefix) {
            this.prefix = prefix;
            return this;
        }

        public DrawableBuilder withResource(int resourceId) {
            this.resourceId = resourceId;
            if (resourceId != 0) {
                resourceName = ThemeManager.getResourceName(resourceId);
                names.add(resourceName);
            }
            return this;
        }

        public DrawableBuilder withTint(int tintColor) {
            this.tint = tintColor;
            return this;
        }

        public DrawableBuilder withSuffix(String suffix) {
            this.suffix = suffix;
            return this;
        }

        public DrawableBuilder addName(String name) {
            this.names.add(name);
            return this;
        }

        private String resourceName;

        public Drawable build() {
            final Drawable drawable;
            Drawable result = null;

            // A builder created with a null context falls back to the application context.
            if (context == null) {
                context = Controller.getAppContext();
            }

            String resType = null;
            if (resourceId != 0) {
                // The resource type name, e.g. "drawable" or "color", decides whether bare names
                // may read resources and which fallback runs after the loop.
                resType = ThemeManager.getResourceTypeName2(context, resourceId);
            }
            for (String name : names) {
                if (prefix == null) {
                    prefix = "";
                }
                if (suffix == null) {
                    suffix = "";
                }
                // With no prefix or suffix the decorated name equals the bare name, so the first
                // lookup already allows resources for it.
                String themeName = prefix + name + suffix;
                result = ThemeManager.getDrawable(themeName, true);
                if (result == null) {
                    // Resources are allowed for the bare name when the resource is a color or
                    // withResource set no resource name.
                    result = ThemeManager.getDrawable(name, TextUtils.equals(resType, "color") || resourceName == null);
                }
                if (result != null) {
                    break;
                }
            }
            // Drawable resources go through AppCompatResources, which also inflates vector
            // drawables; color resources are wrapped in a ColorDrawable.
            if (result == null && resourceId != 0) {
                if (TextUtils.equals(resType, "drawable")) {
                    result = AppCompatResources.getDrawable(context, resourceId);
                } else if (TextUtils.equals(resType, "color")) {
                    Integer color = ResourceUtils.getResourceColor(context, resourceId);
                    if (color != null) {
                        result = new ColorDrawable(color);
                    }
                }
            }
            if (result != null) {
                // A tint of 0 means no tint; mutate gives the wrapped drawable its own state so
                // the tint doesn't reach other drawables sharing the same resource.
                if (tint != 0) {
                    drawable = DrawableCompat.wrap(result);
                    DrawableCompat.setTint(drawable.mutate(), tint);
                    result = drawable;
                }
            }
            return result;
        }
    }

    @Override
    public String getTableName() {
        return "theme";
    }

    @Override
    protected void load() {
        throw new AbstractMethodError();
    }
}
