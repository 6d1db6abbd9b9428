/*
 * Exposes the global and sync preference stores through open getters that look them up on every
 * access, so a subclass can override either store.
 */
package app.info

import com.selbero.azimov.model.PrefsGlobal
import com.selbero.azimov.preferences.PreferenceStore
import com.selbero.azimov.services.SyncPreferences

/**
 * A central point to access preferences.
 */
open class PreferenceProvider {

    open val globalPreferences: PreferenceStore
        get() = PrefsGlobal.getInstance()

    open val syncPreferences: PreferenceStore
        get() = SyncPreferences.getDefaultStore()

}
