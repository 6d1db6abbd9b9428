package app.survey.dto

import app.survey.answer.AnswerResult
import io.reactivex.functions.Predicate

/**
 * Passes only answer errors so callers can cast to AnswerResult.Error.
 */
object AnswerErrorFilter : Predicate<AnswerResult> {
    override fun test(it: AnswerResult): Boolean {
        return it is AnswerResult.Error
    }
}
