/*
 * Supplies the recommendation screen's texts, each read from settings on every access. Most
 * properties pair a settings key with a string resource used when that key has no value, while
 * loginSubtitle chains two lookups. The title, subtitle, linkText, info, profileText and tags
 * functions return these properties for the list's status item, so they also re-read settings on
 * every call.
 */
package recommendation.ui

import com.platform.library.feature.recommendations.R
import com.selbero.azimov.Settings2

class MatchesStrings : MatchesStringsSource {

    /**
     * Tries the empty-view login key first; if that has no value, the tag login key, and only then
     * the string resource, which is named after the first key.
     */
    override val loginSubtitle: String
        get() = Settings2.getStringOrDefault(
            "SEMANTICS_empty_view_login_subtitle",
            Settings2.getStringOrResource("SEMANTICS_tag_login_title", R.string.SEMANTICS_empty_view_login_subtitle)
        )

    /**
     * Reads the tag badge key but falls back to the no-badge error resource.
     */
    override val noBadgeTitle: String
        get() = Settings2.getStringOrResource("SEMANTICS_tag_badge_title", R.string.error_matches_no_badge)

    /**
     * Uses the same fallback resource as noPermissionAttendeeList under a different key, so the
     * two texts can differ only through settings.
     */
    override val attendeesPermissionSubtitle: String
        get() = Settings2.getStringOrResource(
            "SEMANTICS_attendees_permission_view_subtitle",
            R.string.no_permission_attendee_list
        )

    /**
     * Each rating text below reads a key whose name matches its resource, so a missing key always
     * yields the bundled text of the same name.
     */
    override val ratingAlertTitle: String
        get() = Settings2.getStringOrResource(
            "SEMANTICS_recommendation_rating_alert_title",
            R.string.SEMANTICS_recommendation_rating_alert_title
        )

    override val ratingAlertMessage: String
        get() = Settings2.getStringOrResource(
            "SEMANTICS_recommendation_rating_alert_message",
            R.string.SEMANTICS_recommendation_rating_alert_message
        )

    override val ratingPositiveButton: String
        get() = Settings2.getStringOrResource(
            "SEMANTICS_recommendation_rating_positive_button",
            R.string.SEMANTICS_recommendation_rating_positive_button
        )

    override val ratingNegativeButton: String
        get() = Settings2.getStringOrResource(
            "SEMANTICS_recommendation_rating_negative_button",
            R.string.SEMANTICS_recommendation_rating_negative_button
        )

    override val ratingCancelButton: String
        get() = Settings2.getStringOrResource(
            "SEMANTICS_recommendation_rating_cancel_button",
            R.string.SEMANTICS_recommendation_rating_cancel_button
        )

    /**
     * The two confirmation texts and the failure text follow the same key-then-resource pattern as
     * the alert texts above.
     */
    override val ratingPositiveConfirmation: String
        get() = Settings2.getStringOrResource(
            "SEMANTICS_recommendation_rating_positive_confirmation_message",
            R.string.SEMANTICS_recommendation_rating_positive_confirmation_message
        )

    override val ratingNegativeConfirmation: String
        get() = Settings2.getStringOrResource(
            "SEMANTICS_recommendation_rating_negative_confirmation_message",
            R.string.SEMANTICS_recommendation_rating_negative_confirmation_message
        )

    override val ratingNotSuccessfulMessage: String
        get() = Settings2.getStringOrResource(
            "SEMANTICS_recommendation_rating_not_successful_response_message",
            R.string.SEMANTICS_recommendation_rating_not_successful_response_message
        )

    /**
     * This and the next three use keys that differ from their resource names, so renaming either
     * side needs care.
     */
    override val descriptionMatches: String
        get() = Settings2.getStringOrResource("SEMANTICS_description_matches", R.string.description_matches)

    override val showAllText: String
        get() = Settings2.getStringOrResource("SEMANTICS_matches_bottom_bar_show_all", R.string.show_all)

    override val onNowText: String
        get() = Settings2.getStringOrResource("SEMANTICS_matches_bottom_bar_on_now", R.string.on_now)

    override val noResultsTitle: String
        get() = Settings2.getStringOrResource("SEMANTICS_empty_view_no_results_title", R.string.empty_view_no_results_title)

    override val noPermissionAttendeeList: String
        get() = Settings2.getStringOrResource(
            "SEMANTICS_no_permission_attendee_list",
            R.string.no_permission_attendee_list
        )

    /*
     * The status item of the list: the empty title, with the line that fits the attendee's state.
     */
    override fun title(): String = noResultsTitle

    /**
     * Returns the login subtitle, whose value comes from the chained lookup above.
     */
    override fun subtitle(): String = loginSubtitle

    /**
     * Returns the badge title, not a separately configured link label.
     */
    override fun linkText(): String = noBadgeTitle

    /**
     * Resolves through the no-permission key, while profileText resolves the same resource through
     * the attendees permission key.
     */
    override fun info(): String = noPermissionAttendeeList

    override fun profileText(): String = attendeesPermissionSubtitle

    /**
     * Returns the matches description text.
     */
    override fun tags(): String = descriptionMatches
}
