/*
 * Every text is a non-null String, so an implementation must give a value for every state,
 * including the login and submit texts.
 */
package app.res.dimen

/**
 * Display texts of the surveys screens: the empty, error and login states, the detail row and
 * the submit button.
 */
interface SurveySemantics {
    val emptyTitle: String
    val emptySubtitle: String
    val errorTitle: String
    val errorSubtitle: String
    val loginTitle: String
    val loginSubtitle: String
    val loginCallToAction: String
    val detailsSectionTitle: String
    val detailsSectionSubtitle: String
    val submitButtonTitle: String
    val submitButtonSubmittedTitle: String
}
