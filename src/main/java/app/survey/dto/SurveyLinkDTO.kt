package app.survey.dto

/**
 * Class for holding parameters for the type of survey to fetch,
 * along with an optional parent link.
 */
data class SurveyLinkDTO(
    val linkType: String,
    val surveyType: String,
    /** the object to which this survey will link to */
    val linkedObject: LinkedObjectDto? = null,
    val linkParent: String? = null
)
