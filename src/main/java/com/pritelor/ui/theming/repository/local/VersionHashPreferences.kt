/*
 * VersionHashPersistence implementation built from a PreferenceProvider, with an empty companion
 * object.
 */
package com.pritelor.ui.theming.repository.local

import app.info.PreferenceProvider

class VersionHashPreferences(
    preferenceHelper: PreferenceProvider
) : VersionHashPersistence {

    companion object
}
