/*
 * Works like the default theme but picks the NoTitleBar variant of the dark or light style, so it
 * keeps the default background, text and status bar values.
 */
package com.pritelor.core.activity.theme

import androidx.appcompat.app.AppCompatActivity
import com.selbero.azimov.StyleIds

open class NoTitleBarActionBarTheme(activity: AppCompatActivity) : DefaultActionBarTheme(activity) {
    override val themeResId: Int
        get() = if (darkTheme) {
            StyleIds.Theme_AzimovTheme_NoTitleBar
        } else {
            StyleIds.Theme_AzimovTheme_Light_NoTitleBar
        }
}
