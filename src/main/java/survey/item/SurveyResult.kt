/*
 * Reports a survey load as a list of surveys or a possibly null error cause.
 */
package survey.item

sealed class SurveyResult {
    data class Success(val surveys: List<Survey>): SurveyResult()
    data class Error(val reason: Throwable?): SurveyResult()
}
