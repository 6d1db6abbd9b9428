/*
 * Applies an ActionBarTheme to an activity. The constructor sets the theme resource, so the themer
 * must be built before the activity inflates its views for that style to take effect. applyThemers
 * passes the activity and theme to each PairConsumer in array order, by default the background and
 * then the status bar themer, and setTitle styles the action bar title.
 */
package com.pritelor.core.activity.theme

import android.text.Spanned
import android.text.style.ForegroundColorSpan
import androidx.appcompat.app.AppCompatActivity
import app.callback.PairConsumer
import com.selbero.azimov.util.FontManager

open class ActivityThemer @JvmOverloads constructor(
    private val activity: AppCompatActivity,
    private val theme: ActionBarTheme = DefaultActionBarTheme(activity),
    private vararg val themers: PairConsumer<AppCompatActivity, ActionBarTheme> = arrayOf(
        ActionBarBackgroundThemer(), StatusBarThemer()
    ),
) {
    private val settings: FontManager = FontManager.getInstance(activity.applicationContext)

    init {
        activity.setTheme(theme.themeResId)
    }

    open fun applyThemers() {
        themers.forEach { it.accept(activity, theme) }
    }

    open fun setTitle(title: String) {
        val ab = activity.supportActionBar
        if (ab != null) {
            val text =
                settings.styleText(title, theme.textStyle)

            // The color span covers the title's characters, and SPAN_EXCLUSIVE_INCLUSIVE also
            // colors any text later inserted at its end.
            text.setSpan(ForegroundColorSpan(theme.textColor), 0, title.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)

            ab.setTitle(text)
        }
    }
}
