/*
 * Supplies the survey screens' display texts. Each getter looks up a key with the
 * SEMANTICS_surveys_ prefix in Settings on every access, and otherwise uses the matching string
 * resource from the given Context. Nothing is cached, so a changed setting shows up the next time
 * a property is read, and DefaultSurveysFeature builds a new instance each time its semantics are
 * requested.
 */
package app.res.dimen

import android.content.Context
import com.selbero.azimov.R
import com.selbero.azimov.Settings

/**
 * Display texts for the surveys feature, read from the settings with the string resources as fallback.
 */
class DefaultSurveySemantics(private val context: Context) : SurveySemantics {
    /**
     * The resource string is resolved before Settings.getString is called, so every read also does
     * a resource lookup even when the setting overrides it.
     */
    override val emptyTitle: String get() =
        Settings.getString(
            "SEMANTICS_surveys_empty_view_empty_title",
            context.getString(R.string.surveys_empty_view_empty_title))

    override val emptySubtitle: String get() =
        Settings.getString(
            "SEMANTICS_surveys_empty_view_empty_subtitle",
            context.getString(R.string.surveys_empty_view_empty_subtitle))

    override val errorTitle: String get() =
        Settings.getString(
            "SEMANTICS_surveys_empty_view_error_title",
            context.getString(R.string.surveys_empty_view_error_title))

    override val errorSubtitle: String get() =
        Settings.getString(
            "SEMANTICS_surveys_empty_view_error_subtitle",
            context.getString(R.string.surveys_empty_view_error_subtitle))

    override val loginTitle: String get() =
        Settings.getString(
            "SEMANTICS_surveys_empty_view_login_title",
            context.getString(R.string.surveys_empty_view_login_title))

    override val loginSubtitle: String get() =
        Settings.getString(
            "SEMANTICS_surveys_empty_view_login_subtitle",
            context.getString(R.string.surveys_empty_view_login_subtitle))

    override val loginCallToAction: String get() =
        Settings.getString(
            "SEMANTICS_surveys_empty_view_login_call_to_action",
            context.getString(R.string.surveys_empty_view_login_call_to_action))

    /**
     * Keys follow the pattern SEMANTICS_ plus the resource name: for example,
     * surveys_details_section_title pairs with SEMANTICS_surveys_details_section_title, and a new
     * text keeps that pairing.
     */
    override val detailsSectionTitle: String get() =
        Settings.getString(
            "SEMANTICS_surveys_details_section_title",
            context.getString(R.string.surveys_details_section_title))

    override val detailsSectionSubtitle: String get() =
        Settings.getString(
            "SEMANTICS_surveys_details_section_subtitle",
            context.getString(R.string.surveys_details_section_subtitle)
        )

    override val submitButtonTitle: String get() =
        Settings.getString(
            "SEMANTICS_surveys_submit_button_title",
            context.getString(R.string.surveys_submit_button_title))

    override val submitButtonSubmittedTitle: String get() =
        Settings.getString(
            "SEMANTICS_surveys_submit_button_submitted_title",
            context.getString(R.string.surveys_submit_button_submitted_title))

}
