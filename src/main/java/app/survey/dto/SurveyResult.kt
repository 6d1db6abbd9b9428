/*
 * Fetch outcome: the loaded surveys, or an error with nullable cause.
 */
package app.survey.dto

sealed class SurveyResult {
    data class Success(val surveys: List<SurveyDTO>) : SurveyResult()
    data class Error(val reason: Throwable?) : SurveyResult()
}
