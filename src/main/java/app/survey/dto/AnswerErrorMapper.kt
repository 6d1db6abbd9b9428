package app.survey.dto

import app.survey.answer.AnswerResult
import io.reactivex.functions.Function

/**
 * Copies only the reason into the same Error DTO used for survey failures.
 */
object AnswerErrorMapper : Function<AnswerResult.AnswerError, SurveyResultDTO.Error> {
    override fun apply(it: AnswerResult.AnswerError): SurveyResultDTO.Error {
        return SurveyResultDTO.Error(it.reason)
    }
}
