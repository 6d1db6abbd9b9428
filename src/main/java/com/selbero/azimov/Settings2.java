/*
 * Every typed getter tries its sources in turn and moves on when one is missing, unreadable or
 * unparsable, so bad config ends in a fallback value rather than an error. The string, array and
 * JSON getters all go through getStringOrDefault, while the boolean and number getters parse the
 * table text themselves. The current table and the image cache are static and shared by all
 * callers, and are guarded by the class lock. setTable or initializeIfNeeded has to run when the
 * database changes so that cached images follow it.
 */
package com.selbero.azimov;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The app's config store: typed reads of the CONFIG_, SEMANTICS_, API_, AUTH_ and INFO_ keys.
 * A key is looked up, in this order, in the cache preferences under {@link #buildKey} (values the
 * app sets at run time, e.g. from the proxy login), in the settings table of the event database,
 * then in the resource of the same name and type; the caller's default comes last. A string is
 * looked up in the kept settings ({@link #KEPT_PREFERENCES}) right after the cache.
 */
public class Settings2 {

    /**
     * The settings table of the open event database.
     */
    public interface Table {
        /**
         * When this is false, reads skip the table and fall through to resources.
         */
        boolean isOpen();

        /**
         * @throws Exception when the key has no value
         */
        String getValue(String key) throws Exception;

        /**
         * Holds image bytes; an exception here makes getCachedBitmap try a drawable instead.
         */
        byte[] getBlob(String key) throws Exception;
    }

    /**
     * These are matched ignoring case but not trimmed: "TRUE" gives true, while " yes" matches
     * neither list.
     */
    private static final String[] TRUE_VALUES = {"1", "true", "yes"};
    private static final String[] FALSE_VALUES = {"0", "false", "no"};

    /**
     * The preferences file that CachePreferences keeps; it is cleared with every database reset.
     */
    private static final String CACHE_PREFERENCES = "prefsCache";

    /**
     * The preferences file of the settings that outlive the resets, under their own keys: where a
     * run points the app at its servers on this machine (the API, proxy and survey addresses).
     */
    public static final String KEPT_PREFERENCES = "prefsSettings";

    /**
     * Written in setTable and read in the synchronized getValue and getCachedBitmap, all under the
     * class lock.
     */
    private static Table table;
    /**
     * Keyed by key@WxH; null results are stored too, so a missing image is not searched for again.
     */
    private static final Map<String, Bitmap> bitmaps = new HashMap<>();

    /**
     * Sets the table that values are read from, null once the database is closed.
     */
    public static synchronized void setTable(Table settingsTable) {
        // The cached images came from the previous table, so they are dropped together with it.
        table = settingsTable;
        bitmaps.clear();
    }

    /**
     * Drops what was read from an earlier database, so the next reads see the current one.
     */
    public static synchronized void initializeIfNeeded() {
        bitmaps.clear();
    }

    /**
     * @return the name a value is cached under in the cache preferences, for the key read with the
     * given default
     */
    public static String buildKey(String key, String defaultValue) {
        // For example, getInt("x", 5) reads the cache entry "x|5", so the same key read with
        // another default uses a different entry.
        return key + "|" + defaultValue;
    }

    public static boolean isLiveApi() {
        return getBoolean2("is_live_api", true);
    }

    /*
     * Booleans
     */

    public static boolean getBoolean2(String key, boolean defaultValue) {
        SharedPreferences cache = cache();
        String cacheKey = buildKey(key, String.valueOf(defaultValue));
        // contains is checked first so that a cached false is not mistaken for a missing entry.
        if (cache.contains(cacheKey)) {
            return cache.getBoolean(cacheKey, defaultValue);
        }
        // For example, "yes" gives true, while "maybe" gives null and falls through to the bool
        // resource.
        Boolean value = parseBoolean(getValue(key));
        if (value != null) {
            return value;
        }
        int id = resourceId("bool", key);
        // An id of 0 means there is no resource of that name.
        return id != 0 ? context().getResources().getBoolean(id) : defaultValue;
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return getBoolean2(key, defaultValue);
    }

    /*
     * Numbers
     */

    public static int getInt(String key, int defaultValue) {
        SharedPreferences cache = cache();
        String cacheKey = buildKey(key, String.valueOf(defaultValue));
        if (cache.contains(cacheKey)) {
            return cache.getInt(cacheKey, defaultValue);
        }
        try {
            String value = getValue(key);
            if (!TextUtils.isEmpty(value)) {
                // Text is trimmed before parsing: " 42 " gives 42, while "4.2" throws and falls
                // through to the integer resource.
                return Integer.parseInt(value.trim());
            }
        } catch (NumberFormatException ignore) {
            // not a number; the resource or default is used
        }
        int id = resourceId("integer", key);
        return id != 0 ? context().getResources().getInteger(id) : defaultValue;
    }

    public static long getLong(String key, long defaultValue) {
        SharedPreferences cache = cache();
        String cacheKey = buildKey(key, String.valueOf(defaultValue));
        if (cache.contains(cacheKey)) {
            return cache.getLong(cacheKey, defaultValue);
        }
        try {
            String value = getValue(key);
            if (!TextUtils.isEmpty(value)) {
                return Long.parseLong(value.trim());
            }
        } catch (NumberFormatException ignore) {
            // not a number; the resource or default is used
        }
        int id = resourceId("integer", key);
        // The fallback is an integer resource, so it is limited to the int range.
        return id != 0 ? context().getResources().getInteger(id) : defaultValue;
    }

    public static double getDouble(String key, double defaultValue) {
        SharedPreferences cache = cache();
        String cacheKey = buildKey(key, String.valueOf(defaultValue));
        if (cache.contains(cacheKey)) {
            // Doubles are cached as floats, so a cached 0.1 comes back as 0.10000000149011612.
            return cache.getFloat(cacheKey, (float) defaultValue);
        }
        try {
            String value = getValue(key);
            if (!TextUtils.isEmpty(value)) {
                return Double.parseDouble(value.trim());
            }
        } catch (NumberFormatException ignore) {
            // not a number; the resource or default is used
        }
        // Unlike int and long, the fallback is the string resource of the same name, parsed; text
        // that is not a number gives the default.
        String resource = resourceString(key);
        try {
            return resource != null ? Double.parseDouble(resource) : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static float getFloat(String key, float defaultValue) {
        // The default is widened to a double first, so getFloat("k", 0.1f) uses the cache entry
        // "k|0.10000000149011612", while 1.5f gives "k|1.5".
        return (float) getDouble(key, defaultValue);
    }

    /*
     * Strings
     */

    /**
     * @return the value, or defaultValue when neither the cache, the kept settings, the table nor a string resource
     * holds the key; an empty value in the table counts as set
     */
    public static String getStringOrDefault(String key, String defaultValue) {
        SharedPreferences cache = cache();
        String cacheKey = buildKey(key, defaultValue);
        if (cache.contains(cacheKey)) {
            // A cache entry overrides every other source.
            return cache.getString(cacheKey, defaultValue);
        }
        // Kept settings are stored under the bare key, not under buildKey, and only string reads
        // consult them.
        SharedPreferences kept = context().getSharedPreferences(KEPT_PREFERENCES, Context.MODE_PRIVATE);
        if (kept.contains(key)) {
            return kept.getString(key, defaultValue);
        }
        // null means there is no open table or the table threw for this key.
        String value = getValue(key);
        if (value != null) {
            return value;
        }
        String resource = resourceString(key);
        return resource != null ? resource : defaultValue;
    }

    /**
     * @return the value, or null when the key is not set
     */
    public static String getString2(String key) {
        // A null default makes the cache entry name "key|null".
        return getStringOrDefault(key, null);
    }

    /**
     * @return the value, or the text of resId when the key is not set or empty
     */
    public static String getString2(String key, int resId) {
        String value = getString2(key);
        // For example, a table value of "" falls through to the text of resId.
        return TextUtils.isEmpty(value) ? context().getString(resId) : value;
    }

    public static String getString(String key) {
        return getString2(key);
    }

    public static String getStringOrResource(String key, int resId) {
        return getString2(key, resId);
    }

    /**
     * @return the value as a JSON array of strings, or defaultValue when it is not set or not such
     * an array
     */
    public static String[] getStringArray(String key, String[] defaultValue) {
        String value = getString2(key);
        // Reached by both an unset key and an empty one.
        if (TextUtils.isEmpty(value)) {
            return defaultValue;
        }
        try {
            // For example, '["a","b"]' gives {"a","b"}, while "a,b" is not valid JSON and returns
            // the default.
            JSONArray array = new JSONArray(value);
            String[] result = new String[array.length()];
            for (int i = 0; i < result.length; i++) {
                result[i] = array.getString(i);
            }
            return result;
        } catch (JSONException e) {
            return defaultValue;
        }
    }

    /**
     * @return the value split at separator with each part trimmed, or null when it is not set
     */
    public static String[] getStringArraySplit(String key, String separator) {
        String value = getString2(key);
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        // TextUtils.split treats the separator as a regular expression, so characters such as "|"
        // or "." need escaping; "a, b" split at "," gives {"a","b"} after trimming.
        String[] parts = TextUtils.split(value, separator);
        for (int i = 0; i < parts.length; i++) {
            parts[i] = parts[i].trim();
        }
        return parts;
    }

    /*
     * JSON
     */

    /**
     * @return the value as a JSON object, empty when it is not set or not valid JSON
     */
    public static JSONObject getJsonObject(String key) {
        // A new empty object is made on every call, so a caller that changes the result affects no
        // other caller.
        return getJsonObjectOrDefault(key, new JSONObject());
    }

    public static JSONObject getJsonObjectOrDefault(String key, JSONObject defaultValue) {
        String value = getString2(key);
        if (!TextUtils.isEmpty(value)) {
            try {
                return new JSONObject(value);
            } catch (JSONException ignore) {
                // not an object; the default is used
            }
        }
        return defaultValue;
    }

    /**
     * @return the value as a JSON array, empty when it is not set or not valid JSON
     */
    public static JSONArray getJsonArray(String key) {
        return getJsonArrayWithDefault(key, "[]");
    }

    /**
     * @param defaultJson the JSON text of the array to use when the key is not set or not valid
     */
    public static JSONArray getJsonArrayWithDefault(String key, String defaultJson) {
        String value = getString2(key);
        if (!TextUtils.isEmpty(value)) {
            try {
                return new JSONArray(value);
            } catch (JSONException ignore) {
                // not an array; the default is used
            }
        }
        try {
            return new JSONArray(defaultJson);
        } catch (JSONException e) {
            // Reached when defaultJson itself is not valid JSON.
            return new JSONArray();
        }
    }

    /*
     * Images
     */

    /**
     * Reads the image stored under the key in the table, else the drawable of that name, scaled
     * down to fit width x height with its aspect ratio kept. Kept in memory until the next
     * {@link #initializeIfNeeded()}.
     *
     * @return the image, or null when there is none
     */
    public static synchronized Bitmap getCachedBitmap(String key, int width, int height) {
        // For example, ("logo", 100, 50) is cached as "logo@100x50", so each requested size gets
        // its own entry.
        String cacheKey = key + "@" + width + "x" + height;
        // containsKey rather than a null check, so a cached miss is returned without another
        // lookup.
        if (bitmaps.containsKey(cacheKey)) {
            return bitmaps.get(cacheKey);
        }
        Bitmap result = null;
        if (table != null && table.isOpen()) {
            try {
                byte[] b = table.getBlob(key);
                // A null blob throws and bytes that cannot be decoded return null; both cases lead
                // to the drawable lookup.
                result = BitmapFactory.decodeByteArray(b, 0, b.length);
            } catch (Exception ignore) {
                // no image in the table; the drawable is tried
            }
        }
        if (result == null) {
            int id = resourceId("drawable", key);
            if (id != 0) {
                result = BitmapFactory.decodeResource(context().getResources(), id);
            }
        }
        // Images are only ever scaled down; one smaller than the box keeps its size.
        if (result != null && (result.getWidth() > width || result.getHeight() > height)) {
            // For example, a 400x200 image in a 100x100 box gives scale min(0.25, 0.5) = 0.25, and
            // the result is 100x50.
            float scale = Math.min((float) width / result.getWidth(), (float) height / result.getHeight());
            // Math.max keeps every side at least 1: a 1000x1 image at scale 0.1 would otherwise
            // round to a height of 0.
            result = Bitmap.createScaledBitmap(result, Math.max(1, Math.round(result.getWidth() * scale)),
                    Math.max(1, Math.round(result.getHeight() * scale)), true);
        }
        // The result is stored even when null, and it stays until the next setTable or
        // initializeIfNeeded.
        bitmaps.put(cacheKey, result);
        return result;
    }

    /*
     * Lookup
     */

    /**
     * @return the table's value for the key, or null when there is no open table or no value
     */
    private static synchronized String getValue(String key) {
        if (table == null || !table.isOpen()) {
            return null;
        }
        try {
            // Any exception, including a missing key, counts as no value.
            return table.getValue(key);
        } catch (Exception e) {
            return null;
        }
    }

    private static Boolean parseBoolean(String value) {
        if (TextUtils.isEmpty(value)) {
            return null;
        }
        for (String trueValue : TRUE_VALUES) {
            if (value.equalsIgnoreCase(trueValue)) {
                return true;
            }
        }
        for (String falseValue : FALSE_VALUES) {
            if (value.equalsIgnoreCase(falseValue)) {
                return false;
            }
        }
        return null;
    }

    private static String resourceString(String key) {
        int id = resourceId("string", key);
        return id != 0 ? context().getString(id) : null;
    }

    private static int resourceId(String type, String name) {
        Context context = context();
        // The name is resolved at run time; 0 means there is no resource of that type and name,
        // and the callers treat 0 as absent.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    private static SharedPreferences cache() {
        // The same file is reopened on every read.
        return context().getSharedPreferences(CACHE_PREFERENCES, Context.MODE_PRIVATE);
    }

    private static Context context() {
        return Controller.getAppContext();
    }
}
