package com.pritelor.core.activity

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.pritelor.core.activity.theme.NoTitleBarActionBarTheme
import com.selbero.azimov.model.Theme

/**
 * Toolbar colours come from resources passed in through the intent, not from the app theme.
 */
class ToolbarTheme(
        activity: NavActivity,
        @ColorRes
        private val toolbarColor: Int,
        @ColorRes
        private val toolbarTextColor: Int,
        val isToolbarShown: Boolean
): NoTitleBarActionBarTheme(activity){

    override fun getBackground(): Drawable? {
        return ColorDrawable(ContextCompat.getColor(context, toolbarColor))
    }

    override fun getTextColor(): Int {
        val colorText = Theme.GetColor.with(context)
            .res(toolbarTextColor)
            .resolve()

        // Falls back to the plain resource colour when the theme lookup gives null.
        return colorText ?: ContextCompat.getColor(context, toolbarTextColor)
    }

    /**
     * May return null when the theme cannot resolve the toolbar colour.
     */
    override fun getStatusBarColor(): Int? {
        return Theme.GetColor.with(context)
                .res(toolbarColor)
                .resolve()
    }

}
