/*
 * Outcome of saving one answer. Success returns the survey id, linked objects and answer that were
 * saved.
 */
package app.survey.answer

import app.survey.cache.version.LinkedObject

sealed class SurveyResult {

    data class Success(
            val surveyId: String,
            val linkedObjects: List<LinkedObject>,
            val answer: SurveyAnswer<*>
    ) : SurveyResult()

    data class Error(val reason: Throwable?) : SurveyResult()

}
