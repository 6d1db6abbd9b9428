package com.selbero.azimov.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.selbero.azimov.Controller;
import com.selbero.azimov.preferences.PreferenceStore;

import java.util.Map;
import java.util.Set;

/**
 * Singleton wrapper over the private "prefsGlobal" SharedPreferences file, exposing it through the
 * PreferenceStore methods. It shares the file with model.PreferenceStore, which reaches it through
 * the KeyValueStore methods.
 */
public class PrefsGlobal implements PreferenceStore {

    private static PrefsGlobal singleton;
    private final SharedPreferences instance;

    private PrefsGlobal() {
        instance = Controller.getAppContext().getSharedPreferences("prefsGlobal", Context.MODE_PRIVATE);
    }

    public static synchronized PrefsGlobal getInstance() {
        if(singleton == null) {
            singleton = new PrefsGlobal();
        }
        return singleton;
    }

    @Override
    public final synchronized boolean contains(String key) {
        return instance.contains(key);
    }

    @Override
    public synchronized SharedPreferences getSharedPrefs() {
        return instance;
    }

    @Override
    public final synchronized void putString(String key, String value) {
        SharedPreferences.Editor editor = instance.edit();
        editor.putString(key, value);
        editor.apply();
    }

    @Override
    public final synchronized String getString(String key, String def) {
        return instance.getString(key, def);
    }

    @Override
    public final synchronized boolean getBoolean(String key, boolean def) {
        return instance.getBoolean(key, def);
    }

    @Override
    public final synchronized int getInt(String key, int def) {
        return instance.getInt(key, def);
    }

    @Override
    public final synchronized long getLong(String key, long def) {
        return instance.getLong(key, def);
    }

    @Override
    public final synchronized void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = instance.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    @Override
    public final synchronized void remove(String key) {
        SharedPreferences.Editor editor = instance.edit();
        editor.remove(key);
        editor.apply();
    }

    @Override
    public final synchronized void putInt(String key, int value) {
        SharedPreferences.Editor editor = instance.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    @Override
    public Set<String> getStringSet(String key, Set<String> defaultValues) {
        return instance.getStringSet(key, defaultValues);
    }

    @Override
    public final synchronized void putLong(String key, long value) {
        SharedPreferences.Editor editor = instance.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    @Override
    public void putStringSet(String key, Set<String> values) {
        SharedPreferences.Editor editor = instance.edit();
        editor.putStringSet(key, values);
        editor.apply();
    }

    @Override
    public Map<String, ?> getAllPreferences() {
        return instance.getAll();
    }
}
