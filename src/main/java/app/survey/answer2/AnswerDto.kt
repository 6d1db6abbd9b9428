/*
 * Common shape of every typed survey answer, read by the mapper and the submitter.
 */
package app.survey.answer2

import app.survey.dto.LinkedObjectDto

interface AnswerDto<out T> {
    val surveyId: String
    val value: T?
    val linkedObjects: List<LinkedObjectDto>
    val surveyItemId: String
    val answerId: String?
}
