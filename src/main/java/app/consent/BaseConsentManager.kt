/*
 * Persists the push opt-in flag in the default UserPreferences, so every subclass reads and writes
 * the same stored value.
 */
package app.consent

import app.push.text.RichPushTexts
import com.selbero.azimov.model.UserPreferences

/**
 * Shared base consent manager logic.
 */
abstract class BaseConsentManager(open val config: RichPushTexts) : ConsentManager {

    override fun setOptedIn(value: Boolean) {
        UserPreferences.getDefault().putBoolean(PREF_IS_OPT_IN, value)
    }

    override fun isOptedIn(): Boolean {
        // A missing preference counts as opted in.
        return UserPreferences.getDefault().getBoolean(PREF_IS_OPT_IN, true)
    }

    companion object {
        private const val PREF_IS_OPT_IN = "pref_is_opted_in"
    }
}
