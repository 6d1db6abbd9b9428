/*
 * Turns an answer-side error into a survey-level DTO error that carries the same reason.
 */
package app.survey.dto

import app.survey.answer.AnswerResult
import io.reactivex.functions.Function

object AnswerErrorMapper : Function<AnswerResult.Error, SurveyResult.Error> {
    override fun apply(it: AnswerResult.Error): SurveyResult.Error {
        return SurveyResult.Error(it.reason)
    }
}
