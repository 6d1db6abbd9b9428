package app.contactme.settings

import app.contactme.R
import com.selbero.azimov.Settings

/**
 * Settings related to the Contact Me More Details screen
 *
 */
class ContactMeMoreDetailsSettings {

    /**
     * Indicates whether the Terms and Conditions link is enabled
     */
    val isTermsLinkEnabled: Boolean
        get() = Settings.getBoolean(
            "CONFIG_contact_me_more_details_enable_terms_and_conditions_link_enabled", false
        )

    /**
     * The URL associated with the Terms and Conditions link
     */
    val termsLinkUrl: String
        get() = Settings.getString(
            "CONFIG_contact_me_more_details_enable_terms_and_conditions_link_url",
            R.string.terms_of_service_url
        )
}
