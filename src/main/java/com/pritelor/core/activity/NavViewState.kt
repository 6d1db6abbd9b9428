/*
 * Screen state; defaults give a loaded, empty, error-free screen, so NavViewState(true) marks only
 * loading.
 */
package com.pritelor.core.activity

import com.selbero.azimov.navigation.FragmentNavigator
import app.sync.RoleSyncWorker

data class NavViewState(
        val loading: Boolean = false,
        val replaceInfo: FragmentNavigator = RoleSyncWorker(),
        val title: String = "",
        val debugText: String? = null,
        val error: Throwable? = null
)
