/*
 * Supplies default theme values read from resources. Background and text color use what
 * ThemeManager's builders resolve and fall back to plain resource colors when they yield null. The
 * style resource is picked by the dark-theme flag, which is read once at construction.
 */
package com.pritelor.core.activity.theme

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.selbero.azimov.ColorResources
import com.selbero.azimov.ConfigResourceIds
import com.selbero.azimov.DrawableIds
import com.selbero.azimov.IntResourceIds
import com.selbero.azimov.StyleIds
import com.selbero.azimov.model.ThemeManager as Theme

open class DefaultActionBarTheme(protected val context: Context) : ActionBarTheme() {
    protected val darkTheme = context.resources.getBoolean(ConfigResourceIds.use_dark_theme)

    /**
     * These are custom getters with no backing field, so each read resolves again and builds a new
     * Drawable.
     */
    override val background: Drawable
        get() = Theme.DrawableBuilder.create(context).withResource(DrawableIds.actionbar_bg).build()
            ?: ColorDrawable(ContextCompat.getColor(context, ColorResources.actionbar_bg))
    override val textColor: Int
        get() = Theme.IntBuilder.create(context).withResource(ColorResources.actionbar_textColor).resolve()
            ?: ContextCompat.getColor(context, ColorResources.actionbar_textColor)
    override val textStyle: Int
        get() = context.resources.getInteger(IntResourceIds.actionbar_textStyle)
    /**
     * This stays null when nothing resolves, and StatusBarThemer then leaves the window's color
     * unchanged.
     */
    override val statusBarColor: Int?
        get() = Theme.IntBuilder.create(context).withResource(ColorResources.statusBar).resolve()

    override val themeResId: Int
        get() = if (darkTheme) {
            StyleIds.Theme_AzimovTheme
        } else {
            StyleIds.Theme_AzimovTheme_Light
        }
}
