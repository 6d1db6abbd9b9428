/*
 * Binds an AppCompatActivity to ActivityThemer, using a NoTitleBarActionBarTheme created from that
 * same activity.
 */
package com.selbero.azimov

import androidx.appcompat.app.AppCompatActivity
import com.pritelor.core.activity.theme.ActivityThemer
import com.pritelor.core.activity.theme.NoTitleBarActionBarTheme

class ThemedActivityHelper(
    activity: AppCompatActivity
) : ActivityThemer(activity, NoTitleBarActionBarTheme(activity))
