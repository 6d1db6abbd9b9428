package com.selbero.azimov.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.selbero.azimov.Controller;
import com.selbero.azimov.preferences.PreferenceStore;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Current user preferences store
 */
public final class UserPreferences implements PreferenceStore {

    // Map of <prefs name, UserPreferences>
    private static HashMap<String, UserPreferences> instances = new HashMap<String, UserPreferences>();

    /**
     * Shared prefs for values
     */
    private final android.content.SharedPreferences prefs;

    /**
     * ctor
     *
     * @param context
     * @param prefsName name of prefs instance
     */
    private UserPreferences(Context context, String prefsName) {
        // Mode 0 is Context.MODE_PRIVATE.
        prefs = context.getSharedPreferences(prefsName, 0);
    }

    /**
     * Get UserPreferences matching base DB name
     * @param context An Android context
     * @param dbName required for scope
     * @return An instance of the user preferences for the specified DB
     */
    public synchronized static UserPreferences getInstance(Context context, String dbName) {
        // Use same as base prefs store, if no db currently active
        String basePrefs = "prefs";
        // Scope order is the explicit dbName, then the last active DB, then plain "prefs".
        if (!TextUtils.isEmpty(dbName)){
            basePrefs += "." + dbName;
        }else if (!TextUtils.isEmpty(AppStorage.getCurrentDbName())) {
            // we have a last active DB use that
            basePrefs += "." + AppStorage.getCurrentDbName();
        }

        // Check for currently logged in (Sync) username, to scope preferences to a user instance
        String username = com.selbero.azimov.model.PreferenceStore.getInstance().getString4("Sync_username", "");
        // basePrefs is kept without the username so preferences written before login can be
        // migrated into the user's store.
        String prefsName = basePrefs;
        if (!TextUtils.isEmpty(username)){
            prefsName += "." + username;
        }

        basePrefs = basePrefs.replaceAll("[^a-zA-Z0-9.-]", "_");
        prefsName = prefsName.replaceAll("[^a-zA-Z0-9.-]", "_");

        UserPreferences prefs = instances.get(prefsName);
        if (prefs == null) {
            prefs = new UserPreferences(context, prefsName);
            // Migrate any base prefs into the new instance
            boolean migrated = migrate(prefs, basePrefs, prefsName);
            if (migrated) {
                UserPreferences oldPrefs = instances.get(basePrefs);
                if (oldPrefs != null) {
                    instances.remove(oldPrefs);
                    oldPrefs.prefs.edit().clear().apply();
                }
            }
            // Cached by its sanitized name, so later calls with the same scope share one instance.
            instances.put(prefsName, prefs);
        }

        return prefs;
    }

    /**
     * Clears all cached instances.
     * NOTE:: THIS MUST BE SYNCHRONOUS, DO NOT CHANGE TO ASYNCH
     */
    @SuppressLint("ApplySharedPref")
    public synchronized static void clearAll() {
        for (UserPreferences userPrefs : instances.values()) {
            // commit writes synchronously, so callers can rely on the stores being empty when this
            // returns.
            userPrefs.prefs.edit().clear().commit();
        }
    }

    /**
     * @return Get the default instance, based on active product details
     */
    public synchronized static UserPreferences getDefault() {
        return UserPreferences.getInstance(Controller.getAppContext(), AppStorage.getCurrentDbName());
    }

    /**
     * Reset instances
     */
    public synchronized static void resetInstances() {
        // Only the cache is dropped. Stored data stays on disk, and the next getInstance opens a
        // fresh wrapper.
        instances = new HashMap<String, UserPreferences>();
    }
    /**
     * @return raw shared prefs instance
     */
    @Override
    public synchronized SharedPreferences getSharedPrefs() {
        return prefs;
    }

    /**
     * Read setting String.
     *
     * @param name         Setting identifier.
     * @param defaultValue Default value of setting.
     * @return Setting value.
     */
    @Override
    public final synchronized String getString(String name, String defaultValue) {
        return prefs.getString(name, defaultValue);
    }

    /**
     * Read setting boolean value.
     *
     * @param name         Setting identifier.
     * @param defaultValue Default value of setting.
     * @return Setting value.
     */
    @Override
    public final synchronized boolean getBoolean(String name, boolean defaultValue) {
        return prefs.getBoolean(name, defaultValue);
    }

    /**
     * Read setting int value.
     *
     * @param name         Setting identifier.
     * @param defaultValue Default value of setting.
     * @return Setting value.
     */
    @Override
    public final synchronized int getInt(String name, int defaultValue) {
        return prefs.getInt(name, defaultValue);
    }

    /**
     * Read setting long value.
     *
     * @param name         Setting identifier.
     * @param defaultValue Default value of setting.
     * @return Setting value.
     */
    @Override
    public final synchronized long getLong(String name, long defaultValue) {
        long result = prefs.getLong(name, defaultValue);
        return result;
    }

    /**
     * Write setting float value.
     *
     * @param name  Setting identifier.
     * @param value Value to store.
     */
    public final synchronized void setFloat(String name, float value) {
        android.content.SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat(name, value);
        editor.apply();
    }

    /**
     * Write setting float value as double
     *
     * @param name  Setting identifier.
     * @param value Value to store.
     */
    public final synchronized void setDouble(String name, double value) {
        android.content.SharedPreferences.Editor editor = prefs.edit();
        // Stored as a float, so precision beyond float is lost. Read it back with getDouble.
        editor.putFloat(name, (float) value);
        editor.apply();
    }

    /**
     * Removes a preference setting.
     *
     * @param name Setting identifier, existence of setting not required.
     */
    @Override
    public final synchronized void remove(String name) {
        android.content.SharedPreferences.Editor editor = prefs.edit();
        editor.remove(name);
        editor.apply();
    }

    /**
     * One time migration of all preferenes from one instance to a new one
     * @param target UserPreferences instance
     * @param oldPrefsName old prefs name to migrate
     * @param newPrefsName new prefs name to migrate
     * @return true if migrated
     */
    private static boolean migrate(UserPreferences target, String oldPrefsName, String newPrefsName) {

        UserPreferences basePrefs = instances.get(oldPrefsName);
        // Same-name stores would migrate into themselves, so nothing is copied and false is
        // returned.
        if (basePrefs != null && !oldPrefsName.equals(newPrefsName)) {
            Map<String, ?> allPrefs = basePrefs.prefs.getAll();
            Iterator<? extends Map.Entry<String, ?>> it = allPrefs.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, ?> entry = it.next();
                Object value = entry.getValue();
                String key = entry.getKey();
                if (value instanceof String) {
                    target.putString(key, (String) value);
                } else if (value instanceof Boolean) {
                    target.putBoolean(key, (Boolean) value);
                }else if (value instanceof Integer) {
                    target.putInt(key, (Integer) value);
                }else if (value instanceof Float) {
                    // Float values are re-stored as floats. SharedPreferences holds no doubles, so
                    // the Double branch only applies to other map sources.
                    target.setFloat(key, (Float)value);
                }else if (value instanceof Double) {
                    target.setDouble(key, (Double)value);
                }else if (value instanceof Long) {
                    target.putLong(key, (Long) value);
                }else if (value instanceof Set) {
                    @SuppressWarnings("unchecked")
                    Set<String> vals = (Set<String>) value;
                    target.putStringSet(key, vals);
                }
                it.remove();
            }
            return true;
        }

        return false;
    }

    @Override
    public Set<String> getStringSet(String name, Set<String> defaultValues) {
        return prefs.getStringSet(name, defaultValues);
    }


    /**
     * Check if a settings has been set or not.
     *
     * @param name Setting identifier.
     * @return true if setting is set (may be null), false if unavailable.
     */
    @Override
    public final synchronized boolean contains(String name) {
        return prefs.contains(name);
    }

    public final synchronized float getFloat(String name, float defaultValue) {
        return prefs.getFloat(name, defaultValue);
    }

    /**
     * Read float setting as double setting.
     *
     * @param name         Setting identifier.
     * @param defaultValue Default value of setting.
     * @return Setting value.
     */
    public final synchronized double getDouble(String name, double defaultValue) {
        // Stored as a float by setDouble, so the value comes back widened from float.
        return prefs.getFloat(name, (float) defaultValue);
    }

    /**
     * Write setting String value.
     *
     * @param name  Setting identifier.
     * @param value Value to store.
     */
    @Override
    public final synchronized void putString(String name, String value) {
        android.content.SharedPreferences.Editor editor = prefs.edit();
        editor.putString(name, value);
        editor.apply();
    }

    /**
     * Write setting boolean value.
     *
     * @param name  Setting identifier.
     * @param value Value to store.
     */
    @Override
    public final synchronized void putBoolean(String name, boolean value) {
        android.content.SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(name, value);
        editor.apply();
    }

    /**
     * Write setting int value.
     *
     * @param name  Setting identifier.
     * @param value Value to store.
     */
    @Override
    public final synchronized void putInt(String name, int value) {
        android.content.SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(name, value);
        editor.apply();
    }

    /**
     * Write setting long value.
     *
     * @param name  Setting identifier.
     * @param value Value to store.
     */
    @Override
    public final synchronized void putLong(String name, long value) {
        android.content.SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(name, value);
        editor.apply();
    }

    @Override
    public void putStringSet(String name, Set<String> values) {
        android.content.SharedPreferences.Editor editor = prefs.edit();
        editor.putStringSet(name, values);
        editor.apply();
    }

    @Override
    public Map<String, ?> getAllPreferences() {
        return prefs.getAll();
    }

}
