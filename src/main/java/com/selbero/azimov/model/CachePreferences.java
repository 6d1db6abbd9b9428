package com.selbero.azimov.model;

import com.selbero.azimov.Controller;
import com.selbero.azimov.favorite.ConditionTask;

/**
 * Preferences that are used only for caching, can be cleared at any time
 */
public final class CachePreferences {

    /**
     * Global shared preferences store
     */
    private static CachePreferences instance;

    /**
     * Shared prefs for values
     */
    private final android.content.SharedPreferences prefs;


    /**
     * ctor
     */
    private CachePreferences() {

        android.content.Context context = Controller.getAppContext();
        // One file, "prefsCache", shared by the whole app. Mode 0 is Context.MODE_PRIVATE.
        prefs = context.getSharedPreferences("prefsCache", 0);
    }


    /**
     * @return the global CachePreferences instance
     */
    public static CachePreferences getInstance() {

        // Created lazily on first use from the application context.
        if (instance == null)
            instance = new CachePreferences();

        return instance;
    }


    public synchronized void clear() {
        android.content.SharedPreferences.Editor editor = prefs.edit();
        editor.clear();
        editor.apply();
    }


    public final synchronized void setString(String name, String value) {
        android.content.SharedPreferences.Editor editor = prefs.edit();
        editor.putString(name, value);
        editor.apply();
    }

    public final synchronized boolean contains(String name) {
        return prefs.contains(name);
    }

    public final synchronized String getString(String name, String defaultValue) {
        return prefs.getString(name, defaultValue);
    }

    public final synchronized boolean getBoolean(String name, boolean defaultValue) {
        return prefs.getBoolean(name, defaultValue);
    }


    /**
     * Fetch boolean cache entry by name
     * @param name for cache entry
     * @param producer to fetch item if not in cache
     * @return result of producer, or cached value if name exists
     */
    public static boolean getOrComputeBoolean(String name, ConditionTask producer) {
        CachePreferences prefs = CachePreferences.getInstance();
        boolean result;
        // contains is checked first so a cached false or 0 counts as a hit and is not recomputed.
        if (prefs.contains(name)) {
            result = prefs.prefs.getBoolean(name, false);
        } else {
            result = producer.run();
            // The write uses apply, so it reaches disk asynchronously. The value is still returned
            // right away.
            prefs.setBoolean(name, result);
        }
        return result;
    }


    public final synchronized void setBoolean(String name, boolean value) {
        android.content.SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(name, value);
        editor.apply();
    }


    public final synchronized void setInt(String name, int value) {
        android.content.SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(name, value);
        editor.apply();
    }


    /**
     * Fetch int cache by name
     * @param name for cached item
     * @param producer to fetch item if not in cache
     * @return result of producer, or cached value if name exists
     */
    public static int getOrComputeInt(String name, IntProducer producer) {
        CachePreferences prefs = CachePreferences.getInstance();
        int result;
        if (prefs.contains(name)) {
            // 0 is never returned from here for a missing key, because contains was checked.
            result = prefs.prefs.getInt(name, 0);
        } else {
            result = producer.run();
            prefs.setInt(name, result);
        }
        return result;
    }


    /**
     * Producer to run to fetch value
     */
    public interface IntProducer {

        public int run();
    }


    public final synchronized void setLong(String name, long value) {
        android.content.SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(name, value);
        editor.apply();
    }

    public final synchronized int getInt(String name, int defaultValue) {
        return prefs.getInt(name, defaultValue);
    }

    public final synchronized long getLong(String name, long defaultValue) {
        return prefs.getLong(name, defaultValue);
    }

    public final synchronized float getFloat(String name, float defaultValue) {
        return prefs.getFloat(name, defaultValue);
    }

    public final synchronized void setFloat(String name, float value) {
        android.content.SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat(name, value);
        editor.apply();
    }

    public final synchronized double getDouble(String name, double defaultValue) {
        // Doubles are stored as floats, so values keep only float precision.
        return prefs.getFloat(name, (float) defaultValue);
    }

    public final synchronized void setDouble(String name, double value) {
        android.content.SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat(name, (float) value);
        editor.apply();
    }
}
