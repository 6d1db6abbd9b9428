/*
 * Holds one survey's answers with their linked objects and submitted flag; toString labels it
 * SurveyAnswer.
 */
package app.survey.answer

import app.survey.cache.version.LinkedObject

data class SurveyAnswer2(
    val surveyId: String,
    val linkedObjects: List<LinkedObject>,
    val submitted: Boolean,
    val answers: List<SurveyAnswer<*>>
) {
    override fun toString() =
        "SurveyAnswer(surveyId=$surveyId, linkedObjects=$linkedObjects, submitted=$submitted, answers=$answers)"
}
