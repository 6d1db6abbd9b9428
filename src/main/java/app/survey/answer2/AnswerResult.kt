/*
 * Outcome of a submission: either the accepted answer DTO, or the failure's cause.
 */
package app.survey.answer2

sealed class AnswerResult {
    data class Error(val reason: Throwable?) : AnswerResult()
    data class Success(val answer: AnswerDto<*>) : AnswerResult()
}
