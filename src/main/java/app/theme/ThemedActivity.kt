/*
 * Builds an ActivityThemer for an activity from a no-title action bar theme, a StatusBarThemer and
 * an ActionBarThemer backed by megTheme.
 */
package app.theme

import androidx.appcompat.app.AppCompatActivity
import com.pritelor.core.activity.theme.ActivityThemer
import com.pritelor.core.activity.theme.NoTitleBarActionBarTheme
import com.pritelor.core.activity.theme.StatusBarThemer

class ThemedActivity(
    activity: AppCompatActivity,
    megTheme: ThemeResources
): ActivityThemer(
    activity,
    NoTitleBarActionBarTheme(activity),
    StatusBarThemer(),
    ActionBarThemer(megTheme)
)
