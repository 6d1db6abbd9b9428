/*
 * Single-select answer carrying the chosen option as a string; it is saved as a TextAnswer, and a
 * null value is not saved.
 */
package app.survey.answer2

import app.survey.dto.LinkedObjectDto

data class SingleSelectAnswerDto(
    override val surveyId: String,
    override val linkedObjects: List<LinkedObjectDto>,
    override val surveyItemId: String,
    override val answerId: String?,
    override val value: String?
) : AnswerDto<String> {
    /**
     * Prints under the SingleSelectQuestionAnswerDTO label, not the class name.
     */
    override fun toString(): String {
        return "SingleSelectQuestionAnswerDTO(surveyId=$surveyId, linkedObjects=$linkedObjects, surveyItemId=$surveyItemId, answerId=$answerId, value=$value)"
    }
}
