/*
 * Reads whether terms of service are enabled from a boolean resource, looking it up again on every
 * access.
 */
package app.tos

import com.selbero.azimov.Controller
import com.selbero.azimov.R

open class TermsOfServiceConfig {

    open val isEnabled: Boolean
        get() = Controller.getContext().resources.getBoolean(R.bool.terms_of_service_enabled)

}
