/*
 * Implements PreferenceStore over a mutable map, so tests can inspect and edit stored values
 * directly. Each getter casts with as? and returns the default when the key is missing or holds
 * another type: getInt on a stored Long gives the default. getSharedPrefs throws, so code that
 * needs real SharedPreferences fails at once.
 */
package com.pritelor.integration.linkedin

import android.content.SharedPreferences
import com.selbero.azimov.preferences.PreferenceStore

/** PreferenceStore over a map, for tests. */
class MapPreferenceStore : PreferenceStore {
    /**
     * Public so tests can inject keys or assert emptiness. getAllPreferences returns this same
     * map, not a copy.
     */
    val values = mutableMapOf<String, Any>()

    override fun getSharedPrefs(): SharedPreferences = throw UnsupportedOperationException()
    override fun getBoolean(key: String, defaultValue: Boolean) = values[key] as? Boolean ?: defaultValue
    override fun getInt(key: String, defaultValue: Int) = values[key] as? Int ?: defaultValue
    override fun getAllPreferences(): Map<String, *> = values
    override fun getLong(key: String, defaultValue: Long) = values[key] as? Long ?: defaultValue
    override fun getString(key: String, defaultValue: String) = values[key] as? String ?: defaultValue
    @Suppress("UNCHECKED_CAST")
    override fun getStringSet(key: String, defaultValue: Set<String>) = values[key] as? Set<String> ?: defaultValue
    override fun putBoolean(key: String, value: Boolean) { values[key] = value }
    override fun putInt(key: String, value: Int) { values[key] = value }
    override fun putLong(key: String, value: Long) { values[key] = value }
    override fun putString(key: String, value: String) { values[key] = value }
    override fun putStringSet(key: String, value: Set<String>) { values[key] = value }
    override fun remove(key: String) { values.remove(key) }
    override fun contains(key: String) = values.containsKey(key)
}
