/*
 * Hooks a throttled survey reload into the setup of the navigation; the reload runs on the io
 * scheduler, and only its completion or error matters.
 */
package app.survey.badge

import app.config.proxy.ProxyConfig
import app.extensions.LogHelper
import app.info.ProductBase
import app.navigation.NavigationComponent
import app.res.drawable.BraroRaScreen
import com.selbero.azimov.Controller
import io.reactivex.schedulers.Schedulers

/**
 * The navigation component of the proxy app: besides the drawer menu it keeps the count of the
 * pending web surveys fresh (the "survey_count" preferences the survey repository writes), when
 * CONFIG_side_menu_survey_count_check_enabled is set and the last check is older than
 * CONFIG_side_menu_survey_count_refresh_time seconds.
 */
class SurveyCountComponent(private val config: ProxyConfig = ProxyConfig()) : NavigationComponent() {

    override fun initialize() {
        super.initialize()
        // The parent setup runs first; a check is then attempted on every initialize.
        refreshSurveyCount()
    }

    fun refreshSurveyCount() {
        // Nothing is read or loaded when the check is turned off.
        if (!config.CONFIG_side_menu_survey_count_check_enabled()) {
            return
        }
        // Mode 0 is the private mode of the preferences. A missing timestamp reads as 0, so the
        // first check always passes the time test.
        val lastCheck = Controller.getAppContext().getSharedPreferences("survey_count", 0).getLong("last_check", 0L)
        // The setting is in seconds and the clock in milliseconds: with 300, a check made 200 000
        // ms after the last one returns here. This method reads last_check but never writes it.
        if (System.currentTimeMillis() - lastCheck < config.CONFIG_side_menu_survey_count_refresh_time() * 1000L) {
            return
        }
        // The survey items are ignored, success does nothing, and an error is logged under this
        // class's tag with its message.
        ProductBase.getInstance().getService(BraroRaScreen::class.java).braroRaSource.getSurveys()
            .ignoreElements()
            .subscribeOn(Schedulers.io())
            .subscribe({}, { LogHelper.logMessage("SurveyCountComponent", it.message) })
    }
}
