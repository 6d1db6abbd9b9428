/*
 * Starts NavActivity for a Uri with toolbar extras fixed in advance. Builder collects the toolbar
 * colour resources and visibility, defaulting to the values NavActivity falls back to. build
 * freezes them into a Bundle, and launch adds the Uri and copies that bundle into each intent, so
 * one launcher can open many Uris.
 */
package com.pritelor.core.activity

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.selbero.azimov.ColorResources

class NavLauncher private constructor(private val extras: Bundle) {

    /**
     * The extras bundle never holds NAV_URI, so copying it after the Uri cannot overwrite it.
     */
    fun launch(context: Context, uri: Uri){
        val intent = Intent(context, NavActivity::class.java ).apply {
            putExtra(NavActivity.NAV_URI, uri)
            putExtras(this@NavLauncher.extras)
        }
        ContextCompat.startActivity(context, intent, null)
    }

    class Builder{
        private var toolbarColorRes = ColorResources.actionbar_bg
        private var toolbarTextColorRes = ColorResources.actionbar_textColor
        private var showToolbar = true

        fun setToolbarColorRes(@ColorRes res: Int) = apply {
            toolbarColorRes = res
        }

        fun setToolbarTextColorRes(@ColorRes res: Int) = apply {
            toolbarTextColorRes = res
        }

        fun setShowToolbar(show: Boolean) = apply {
            showToolbar = show
        }

        /**
         * Each call creates a new Bundle, so setter calls made after build do not affect launchers
         * built earlier.
         */
        fun build() : NavLauncher{
            val extras = Bundle().apply {
                putInt(NavActivity.TOOL_BAR_COLOR_RES, toolbarColorRes)
                putInt(NavActivity.TOOL_BAR_TEXT_COLOR_RES, toolbarTextColorRes)
                putBoolean(NavActivity.SHOW_TOOL_BAR, showToolbar)
            }
            return NavLauncher(extras)
        }
    }
}
