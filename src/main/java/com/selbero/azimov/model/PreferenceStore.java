/*
 * Wraps the app-wide private SharedPreferences file "prefsGlobal" behind the KeyValueStore
 * interface as a lazily created singleton. Each write opens an editor, changes one key and calls
 * apply, so the new value is visible in memory at once while the disk write happens in the
 * background. resetInstance drops the wrapper so that the next getInstance builds a new one,
 * without clearing any stored values.
 */
package com.selbero.azimov.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.selbero.azimov.Controller;
import com.selbero.azimov.preferences.KeyValueStore;

import java.util.Map;
import java.util.Set;

public class PreferenceStore implements KeyValueStore {

    /**
     * Created on the first getInstance call and cleared only by resetInstance; both lock the
     * class, so two threads never build separate wrappers at once.
     */
    private static PreferenceStore singleton;
    private final SharedPreferences instance;

    private PreferenceStore() {
        instance = Controller.getAppContext().getSharedPreferences("prefsGlobal", Context.MODE_PRIVATE);
    }

    public static synchronized PreferenceStore getInstance() {
        if(singleton == null) {
            singleton = new PreferenceStore();
        }
        return singleton;
    }

    public static synchronized void resetInstance() {
        singleton = null;
    }


    @Override
    public final synchronized boolean contains2(String key) {
        return instance.contains(key);
    }

    @Override
    public synchronized SharedPreferences getSharedPrefs2() {
        return instance;
    }

    public void clearAll() {
        // Removes every key in the file, not only keys written through this class.
        instance.edit().clear().apply();
    }

    @Override
    public final synchronized void putString2(String key, String value) {
        SharedPreferences.Editor editor = instance.edit();
        editor.putString(key, value);
        editor.apply();
    }

    @Override
    public final synchronized String getString4(String key, String def) {
        return instance.getString(key, def);
    }

    @Override
    public final synchronized boolean getBoolean4(String key, boolean def) {
        return instance.getBoolean(key, def);
    }

    @Override
    public final synchronized int getInt2(String key, int def) {
        return instance.getInt(key, def);
    }

    @Override
    public final synchronized long getLong2(String key, long def) {
        return instance.getLong(key, def);
    }


    @Override
    public final synchronized void putBoolean2(String key, boolean value) {
        SharedPreferences.Editor editor = instance.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    @Override
    public final synchronized void remove2(String key) {
        SharedPreferences.Editor editor = instance.edit();
        editor.remove(key);
        editor.apply();
    }

    @Override
    public final synchronized void putInt2(String key, int value) {
        SharedPreferences.Editor editor = instance.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    @Override
    public Set<String> getStringSet2(String key, Set<String> defaultValues) {
        // The given default set is returned when the key is absent.
        return instance.getStringSet(key, defaultValues);
    }

    @Override
    public final synchronized void putLong2(String key, long value) {
        SharedPreferences.Editor editor = instance.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    @Override
    public void putStringSet2(String key, Set<String> values) {
        SharedPreferences.Editor editor = instance.edit();
        editor.putStringSet(key, values);
        editor.apply();
    }

    @Override
    public Map<String, ?> getAllPreferences() {
        return instance.getAll();
    }
}
