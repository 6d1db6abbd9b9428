/*
 * Contract for submitting one answer; the Maybe emits at most one AnswerResult.
 */
package app.survey.answer2

import io.reactivex.Maybe

interface AnswerProcessor {
    fun submit(answerDTO: AnswerDto<*>) : Maybe<AnswerResult>
}
