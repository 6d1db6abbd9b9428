package app.res.dimen

/**
 * Configuration values for the surveys feature.
 */
interface SurveySettings {
    /**
     * Root URL that both survey remote data sources send their requests to.
     */
    val baseUrl: String
    val surveysSyncEnabled: Boolean
}
