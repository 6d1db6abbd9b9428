/*
 * Forwards each PreferenceStore method to the singleton model.PreferenceStore under its numbered
 * name: getString goes to getString4, getBoolean to getBoolean4, putInt to putInt2, and
 * getAllPreferences keeps its name. The adapter holds no data of its own. It fetches the target on
 * every call, so it always reaches whatever instance model.PreferenceStore.getInstance returns at
 * that moment.
 */
package com.selbero.azimov.model;

import android.content.SharedPreferences;

import com.selbero.azimov.preferences.PreferenceStore;

import java.util.Map;
import java.util.Set;

/**
 * The global "prefsGlobal" store seen through the PreferenceStore methods: model.PreferenceStore holds
 * the file and does the work under its KeyValueStore names.
 */
public class PrefsGlobal implements PreferenceStore {

    /**
     * Created lazily under the class lock; it carries no state, so it only gives callers one
     * shared object.
     */
    private static PrefsGlobal singleton;

    private PrefsGlobal() {
    }

    public static synchronized PrefsGlobal getInstance() {
        if(singleton == null) {
            singleton = new PrefsGlobal();
        }
        return singleton;
    }

    /**
     * Fully qualified because the simple name PreferenceStore in this file means the interface
     * being implemented.
     */
    private static com.selbero.azimov.model.PreferenceStore store() {
        return com.selbero.azimov.model.PreferenceStore.getInstance();
    }

    @Override
    public boolean contains(String key) {
        return store().contains2(key);
    }

    @Override
    public SharedPreferences getSharedPrefs() {
        return store().getSharedPrefs2();
    }

    @Override
    public void putString(String key, String value) {
        store().putString2(key, value);
    }

    @Override
    public String getString(String key, String def) {
        return store().getString4(key, def);
    }

    @Override
    public boolean getBoolean(String key, boolean def) {
        return store().getBoolean4(key, def);
    }

    @Override
    public int getInt(String key, int def) {
        return store().getInt2(key, def);
    }

    @Override
    public long getLong(String key, long def) {
        return store().getLong2(key, def);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        store().putBoolean2(key, value);
    }

    @Override
    public void remove(String key) {
        store().remove2(key);
    }

    @Override
    public void putInt(String key, int value) {
        store().putInt2(key, value);
    }

    @Override
    public Set<String> getStringSet(String key, Set<String> defaultValues) {
        return store().getStringSet2(key, defaultValues);
    }

    @Override
    public void putLong(String key, long value) {
        store().putLong2(key, value);
    }

    @Override
    public void putStringSet(String key, Set<String> values) {
        store().putStringSet2(key, values);
    }

    @Override
    public Map<String, ?> getAllPreferences() {
        return store().getAllPreferences();
    }
}
