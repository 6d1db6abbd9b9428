/*
 * Sets the support action bar's background to the theme's drawable, and does nothing when the
 * activity has no support action bar.
 */
package com.pritelor.core.activity.theme

import androidx.appcompat.app.AppCompatActivity
import app.callback.PairConsumer

class ActionBarBackgroundThemer : PairConsumer<AppCompatActivity, ActionBarTheme> {
    override fun accept(themeable: AppCompatActivity, theme: ActionBarTheme) {
        themeable.supportActionBar?.setBackgroundDrawable(theme.background)
    }
}
