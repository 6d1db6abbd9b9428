/*
 * Outcome of a submission: the resulting DTO on success, or a possibly null cause on error.
 */
package survey.submit

sealed class SubmitResult {
    data class Success(val submitSurveyDTO: SubmitDTO) : SubmitResult()
    data class Error(val reason: Throwable?) : SubmitResult()
}
