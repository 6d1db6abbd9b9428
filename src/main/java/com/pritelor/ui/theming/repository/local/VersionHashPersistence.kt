/*
 * Interface with no members; VersionHashPreferences implements it over preferences.
 */
package com.pritelor.ui.theming.repository.local

interface VersionHashPersistence
