/*
 * Declares a key-value preference store backed by SharedPreferences, with typed getters that take
 * a default value, along with putters, remove and contains.
 */
package com.selbero.azimov.preferences

import android.content.SharedPreferences
import java.security.InvalidKeyException
import javax.crypto.BadPaddingException
import javax.crypto.IllegalBlockSizeException

interface PreferenceStore {


    fun getSharedPrefs():SharedPreferences

    fun getBoolean(key: String, defaultValue: Boolean): Boolean

    fun getInt(key: String, defaultValue: Int): Int

    /**
     * The only method with a body here. It returns the raw SharedPreferences map, so values come
     * back as stored, not through the typed getters.
     */
    fun getAllPreferences(): Map<String,*>{
        return getSharedPrefs().all
    }

    fun getLong(key: String, defaultValue: Long): Long

    fun getString(key: String, defaultValue: String): String

    fun getStringSet(key: String, defaultValue:Set<String>): Set<String>


    fun putBoolean(key: String, value: Boolean)

    fun putInt(key: String, value: Int)

    fun putLong(key: String, value: Long)

    fun putString(key: String, value: String)

    /**
     * Only putStringSet declares key and cipher exceptions, which Java callers must catch or
     * rethrow.
     */
    @Throws(
        InvalidKeyException::class,
        BadPaddingException::class,
        IllegalBlockSizeException::class
    )
    fun putStringSet(key: String, value: Set<String>)

    fun remove(key: String)

    fun contains(key: String): Boolean
}
