/*
 * Declares the theme repository, built from a remote ThemeService, a local ThemeCache and a
 * VersionHashPersistence passed to its constructor.
 */
package com.pritelor.ui.theming.repository

import com.pritelor.ui.theming.repository.local.ThemeCache
import com.pritelor.ui.theming.repository.local.VersionHashPersistence
import com.pritelor.ui.theming.repository.remote.ThemeService

open class ThemeRepository(
    themeService: ThemeService,
    themeCache: ThemeCache,
    versionHashPersistence: VersionHashPersistence,
)
