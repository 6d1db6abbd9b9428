/*
 * Reads survey configuration on each access: the base URL comes from the CONFIG_surveys_base_url
 * setting or else the string resource, and sync defaults to enabled.
 */
package app.res.dimen

import android.content.Context
import com.selbero.azimov.R
import com.selbero.azimov.Settings

class DefaultSurveySettings(private val context: Context) : SurveySettings {

    override val baseUrl: String get() =
        Settings.getString("CONFIG_surveys_base_url")
            ?: context.getString(R.string.surveys_base_url)

    override val surveysSyncEnabled: Boolean get() =
        Settings.getBoolean("CONFIG_surveys_sync_enabled", true)

}
