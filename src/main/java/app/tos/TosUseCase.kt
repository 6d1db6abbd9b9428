/*
 * Keeps a preference flag recording whether the terms of service were accepted, and reports each
 * acceptance to analytics. acceptTos sets the flag and rejectTos clears it. needsAcceptance
 * combines the flag with the config switch.
 */
package app.tos

import android.net.Uri
import analytics.AnalyticsComponent
import app.analytics.usecase.AnalyticsEvent
import com.selbero.azimov.model.PrefsGlobal
import com.selbero.azimov.preferences.PreferenceStore

open class TosUseCase(
    private val analyticsComponent: AnalyticsComponent,
    private val config: TermsOfServiceConfig = TermsOfServiceConfig(),
    private val preference: PreferenceStore = PrefsGlobal.getInstance()
) {

    companion object {
        private const val PREF_TERMS_OF_SERVICE_ACCEPTED = "com.pritelor.screen.tos.PREF_TERMS_OF_SERVICE_ACCEPTED"
    }

    private class TosAcceptedEvent(
        tosUri: Uri
    ) : AnalyticsEvent {

        private val eventName = "tos_accepted.v1"

        /**
         * The URI is stored as a Uri object, not a string.
         */
        private val params = mapOf(
            "tosUrl" to tosUri
        )

        override val name: String
            get() = eventName

        override val properties: Map<String, Any>
            get() = params
    }

    open fun acceptTos(tosUri: Uri) {
        preference.putBoolean(PREF_TERMS_OF_SERVICE_ACCEPTED, true)
        analyticsComponent.eventTracker.track(TosAcceptedEvent(tosUri))
    }

    open fun rejectTos() {
        preference.putBoolean(PREF_TERMS_OF_SERVICE_ACCEPTED, false)
    }

    /**
     * True only when terms are enabled and the flag is not true; a missing flag reads as false, so
     * a fresh install asks, and so does a rejection.
     */
    open fun needsAcceptance() = config.isEnabled && !preference.getBoolean(PREF_TERMS_OF_SERVICE_ACCEPTED, false)
}
