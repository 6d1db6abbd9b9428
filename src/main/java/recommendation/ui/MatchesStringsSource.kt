/*
 * Supplies the texts for the recommendations screen on top of the ItemSemantics strings. Each
 * property is one ready-made text, and implementations decide where the texts come from.
 */
package recommendation.ui

import app.modules.networking.attendee.matches.ui.ItemSemantics

/**
 * Texts of the recommendations list: its empty states, the rating dialog and its answers, and
 * the on-now bar.
 */
interface MatchesStringsSource : ItemSemantics {
    val loginSubtitle: String
    val noBadgeTitle: String
    val attendeesPermissionSubtitle: String
    val ratingAlertTitle: String
    val ratingAlertMessage: String
    val ratingPositiveButton: String
    val ratingNegativeButton: String
    val ratingCancelButton: String
    val ratingPositiveConfirmation: String
    val ratingNegativeConfirmation: String
    val ratingNotSuccessfulMessage: String
    val descriptionMatches: String
    val showAllText: String
    val onNowText: String
    val noResultsTitle: String
    val noPermissionAttendeeList: String
}
