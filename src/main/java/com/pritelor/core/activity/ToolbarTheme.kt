/*
 * Supplies NavActivity's toolbar colours from colour resource ids. The background is always the
 * plain colour of toolbarColor. The text colour first resolves through ThemeManager.IntBuilder and
 * falls back to the raw resource colour when that gives null. The status bar colour uses the
 * builder result alone, so it can be null.
 */
package com.pritelor.core.activity

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.pritelor.core.activity.theme.NoTitleBarActionBarTheme
import com.selbero.azimov.model.ThemeManager as Theme

class ToolbarTheme(
        activity: NavActivity,
        @ColorRes
        private val toolbarColor: Int,
        @ColorRes
        private val toolbarTextColor: Int,
        val isToolbarShown: Boolean
): NoTitleBarActionBarTheme(activity){

    override val background: Drawable get() {
        return ColorDrawable(ContextCompat.getColor(context, toolbarColor))
    }

    override val textColor: Int get() {
        val colorText = Theme.IntBuilder.create(context)
            .withResource(toolbarTextColor)
            .resolve()

        return colorText ?: ContextCompat.getColor(context, toolbarTextColor)
    }

    override val statusBarColor: Int? get() {
        return Theme.IntBuilder.create(context)
                .withResource(toolbarColor)
                .resolve()
    }

}
