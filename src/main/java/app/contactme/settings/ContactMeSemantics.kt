package app.contactme.settings

import app.contactme.R
import com.selbero.azimov.Settings

/**
 * Texts shown by the Contact Me feature
 *
 */
class ContactMeSemantics {

    /**
     * The label of the Cancel button of the Cancel alert
     */
    val cancelAlertCancelButton: String
        get() = Settings.getString(
            "SEMANTICS_contact_me_cancel_alert_button_cancel",
            R.string.cancel_alert_button_cancel
        )

    /**
     * The label of the Delete draft button of the Cancel alert
     */
    val cancelAlertDeleteDraftButton: String
        get() = Settings.getString(
            "SEMANTICS_contact_me_cancel_alert_button_delete_draft",
            R.string.cancel_alert_button_delete_draft
        )

    /**
     * The body text of the Cancel alert
     */
    val cancelAlertMessage: String
        get() = Settings.getString(
            "SEMANTICS_contact_me_cancel_alert_message",
            R.string.cancel_alert_message
        )

    /**
     * The title of the Cancel alert
     */
    val cancelAlertTitle: String
        get() = Settings.getString(
            "SEMANTICS_contact_me_cancel_alert_title",
            R.string.cancel_alert_title
        )

    /**
     * The text of the Contact Me details display that
     * indicates that Contact Me details have been submitted
     */
    val submittedDetailsText: String
        get() = Settings.getString(
            "SEMANTICS_contact_me_details_display_submitted_text",
            R.string.submitted_contact_me_details_text
        )

    /**
     * The title of the Contact Me view
     */
    val viewTitle: String
        get() = Settings.getString(
            "SEMANTICS_contact_me_view_title",
            R.string.contact_me_view_title_text
        )

    /**
     * The header of the More Details text box
     */
    val moreDetailsHeader: String
        get() = Settings.getString(
            "SEMANTICS_contact_me_more_details_header",
            R.string.contact_me_text_box_header
        )

    /**
     * The hint text of the More Details text box
     */
    val moreDetailsHintText: String
        get() = Settings.getString(
            "SEMANTICS_contact_me_more_details_hint_text",
            R.string.contact_me_text_box_hint
        )

    /**
     * The label of the button of the Contact Me error alert
     */
    val errorAlertButton: String
        get() = Settings.getString(
            "SEMANTICS_contact_me_error_alert_button",
            R.string.no_connectivity_alert_button
        )

    /**
     * The body text of the Contact Me error alert
     */
    val errorAlertMessage: String
        get() = Settings.getString(
            "SEMANTICS_contact_me_error_alert_message",
            R.string.error_alert_message
        )

    /**
     * The title of the Contact Me Error alert
     */
    val errorAlertTitle: String
        get() = Settings.getString(
            "SEMANTICS_contact_me_error_alert_title",
            R.string.error_alert_title
        )

    /**
     * The label of the button of the Contact Me No internet alert
     */
    val noInternetAlertButton: String
        get() = Settings.getString(
            "SEMANTICS_contact_me_no_internet_alert_button",
            R.string.no_connectivity_alert_button
        )

    /**
     * The body text of the Contact Me No internet alert
     */
    val noInternetAlertMessage: String
        get() = Settings.getString(
            "SEMANTICS_contact_me_no_internet_alert_message",
            R.string.no_connectivity_alert_message
        )

    /**
     * The title of the Contact Me No Internet alert
     */
    val noInternetAlertTitle: String
        get() = Settings.getString(
            "SEMANTICS_contact_me_no_internet_alert_title",
            R.string.no_connectivity_alert_title
        )

    /**
     * The label of the button of the Contact Me details display
     * shown while no details have been submitted
     */
    val unsubmittedDetailsButtonText: String
        get() = Settings.getString(
            "SEMANTICS_contact_me_details_display_button_text",
            R.string.unsubmitted_contact_me_details_text
        )

    /**
     * The label of the Contact Me submit button
     */
    val submitButtonText: String
        get() = Settings.getString(
            "SEMANTICS_contact_me_submit_button_text",
            R.string.submit_button_text
        )

    /**
     * The text of the toast message that indicates a successful submission
     */
    val successIndicatorText: String
        get() = Settings.getString(
            "SEMANTICS_contact_me_more_details_success_indicator",
            R.string.success_toast_message_text
        )

    /**
     * The Terms of Service text of Contact Me
     */
    val termsOfServiceText: String
        get() = Settings.getString(
            "SEMANTICS_contact_me_terms_of_service",
            R.string.contact_me_tos_text
        )

    /**
     * The text of the button linking to the Terms and Conditions of Contact Me
     */
    val termsLinkButtonText: String
        get() = Settings.getString(
            "SEMANTICS_contact_me_more_details_enable_terms_and_conditions_link_button_text",
            R.string.terms_of_service_url_text
        )
}
