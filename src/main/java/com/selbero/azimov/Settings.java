/*
 * Forwards each typed config read to the matching Settings2 method and adds no lookup or state of
 * its own. The private constructor leaves only the static entry points.
 */
package com.selbero.azimov;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The config store of {@link Settings2} under the names the feature modules use.
 */
public final class Settings {

    private Settings() {
    }

    public static String getString(String key) {
        return Settings2.getString2(key);
    }

    /**
     * Calls getStringOrDefault, so an empty value stored in the table is returned as it is.
     */
    public static String getString(String key, String defaultValue) {
        return Settings2.getStringOrDefault(key, defaultValue);
    }

    /**
     * Unlike the two-string overload, an empty value counts as unset here and yields the text of
     * resId.
     */
    public static String getString(String key, int resId) {
        return Settings2.getString2(key, resId);
    }

    public static String getStringOrResource(String key, int resId) {
        return Settings2.getStringOrResource(key, resId);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return Settings2.getBoolean2(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        return Settings2.getInt(key, defaultValue);
    }

    public static long getLong(String key, long defaultValue) {
        return Settings2.getLong(key, defaultValue);
    }

    public static float getFloat(String key, float defaultValue) {
        return Settings2.getFloat(key, defaultValue);
    }

    public static JSONArray getJsonArray(String key) {
        return Settings2.getJsonArray(key);
    }

    /**
     * defaultJson is parsed only when the key gives no array; a default that is not valid JSON
     * yields an empty array.
     */
    public static JSONArray getJsonArrayWithDefault(String key, String defaultJson) {
        return Settings2.getJsonArrayWithDefault(key, defaultJson);
    }

    public static JSONObject getJsonObjectOrDefault(String key, JSONObject defaultValue) {
        return Settings2.getJsonObjectOrDefault(key, defaultValue);
    }
}
