/*
 * Holds the values an activity theme supplies: title text style and color, action bar background,
 * theme resource and an optional status bar color.
 */
package com.pritelor.core.activity.theme

import android.graphics.drawable.Drawable

abstract class ActionBarTheme {
    abstract val textStyle: Int
    abstract val textColor: Int
    abstract val background: Drawable
    abstract val themeResId: Int
    abstract val statusBarColor: Int?
}
