/*
 * Sets the window's status bar color from the theme, but only when the use_status_bar_color flag
 * is true and the theme gives a non-null color; otherwise the window keeps its color.
 */
package com.pritelor.core.activity.theme

import androidx.appcompat.app.AppCompatActivity
import app.callback.PairConsumer
import com.selbero.azimov.ConfigResourceIds

open class StatusBarThemer : PairConsumer<AppCompatActivity, ActionBarTheme> {
    override fun accept(themeable: AppCompatActivity, theme: ActionBarTheme) {
        val useStatusBar = themeable.resources.getBoolean(ConfigResourceIds.use_status_bar_color)
        if (useStatusBar) {
            theme.statusBarColor?.let { color ->
                themeable.window.statusBarColor = color
            }
        }
    }
}
