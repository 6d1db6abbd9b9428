/*
 * Declares the typed getters and setters of one preferences file under numbered method names, each
 * getter taking a default value. PrefsGlobal forwards the PreferenceStore calls to these methods
 * one for one.
 */
package com.selbero.azimov.preferences;

import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

/**
 * Typed key-value access over one SharedPreferences file (the global store's form of PreferenceStore).
 */
public interface KeyValueStore {

	boolean contains2(String key);

	SharedPreferences getSharedPrefs2();

	String getString4(String key, String def);

	boolean getBoolean4(String key, boolean def);

	int getInt2(String key, int def);

	long getLong2(String key, long def);

	Set<String> getStringSet2(String key, Set<String> defaultValues);

	Map<String, ?> getAllPreferences();

	void putString2(String key, String value);

	void putBoolean2(String key, boolean value);

	void putInt2(String key, int value);

	void putLong2(String key, long value);

	void putStringSet2(String key, Set<String> values);

	void remove2(String key);
}
