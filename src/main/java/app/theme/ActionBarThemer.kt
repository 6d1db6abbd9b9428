/*
 * Applies ThemeResources to an activity's support action bar. The background is always set when an
 * action bar exists, and the icon only when the resources supply one.
 */
package app.theme

import androidx.appcompat.app.AppCompatActivity
import app.callback.PairConsumer
import com.pritelor.core.activity.theme.ActionBarTheme

class ActionBarThemer(private val megTheme: ThemeResources): PairConsumer<AppCompatActivity, ActionBarTheme> {

    override fun accept(themeable: AppCompatActivity, theme: ActionBarTheme) {
        themeable.supportActionBar?.setBackgroundDrawable(megTheme.getBackground(themeable))
        themeable.supportActionBar?.let { actionBar ->
            megTheme.getIcon(themeable)?.let {
                // The title is hidden and up navigation is enabled only together with an icon;
                // without one, only the background changes.
                actionBar.setIcon(it)
                actionBar.setDisplayShowTitleEnabled(false)
                actionBar.setDisplayHomeAsUpEnabled(true)
            }
        }

    }

}
