/*
 * Hands out encrypted preference stores: one global store, plus one store per event code that is
 * cached so repeated requests for a code reuse the same instance.
 */
package app.secure.storage

import android.content.Context

import app.core.ResultCallback
import com.selbero.azimov.preferences.PreferenceStore

class PreferenceRegistry(private val context: Context) : ResultCallback {

    override fun initialize() {
    }

    private val preferencesByEvent: MutableMap<String, SecurePreferences> = mutableMapOf()

    private val globalPreferences = SecurePreferences(context, GLOBAL_PREF_ID)

    fun getEventPreferences(eventCode: String): PreferenceStore =
        preferencesByEvent.getOrPut(eventCode) {
            // The file name is the prefix, a dot and the code, so a given code always maps to the
            // same file.
            SecurePreferences(context, "$PREFERENCES_PREFIX.$eventCode")
        }

    fun getGlobalPreferences(): PreferenceStore = globalPreferences

    fun clearEvent(eventCode: String) {
        // Removing the entry from the cache means a later request builds a fresh instance; unknown
        // codes do nothing.
        preferencesByEvent.remove(eventCode)?.clearAll()
    }

    companion object {
        private const val PREFERENCES_PREFIX = "com.pritelor.core.preferences"
        private const val GLOBAL_PREF_ID = "com.pritelor.core.preferences.global"
    }
}
