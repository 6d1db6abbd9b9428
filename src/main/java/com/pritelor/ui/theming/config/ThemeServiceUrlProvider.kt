/*
 * Supplies the theming service base URL: a value from Settings2 under the CONFIG key wins, and the
 * bundled string resource is used only when that lookup returns null.
 */
package com.pritelor.ui.theming.config

import android.content.Context
import com.selbero.azimov.Settings2
import com.selbero.azimov.StringResourceIds2

open class ThemeServiceUrlProvider(
    private val context: Context
) {
    open fun getBaseUrl(): String {
        return Settings2.getString2("CONFIG_theming_service_base_url") ?: context.getString(
            StringResourceIds2.theming_service_base_url
        )
    }
}
