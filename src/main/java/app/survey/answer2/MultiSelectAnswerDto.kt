/*
 * Multi-select answer whose value is the list of chosen strings; the mapper drops it instead of
 * saving it when the value is null.
 */
package app.survey.answer2

import app.survey.dto.LinkedObjectDto

data class MultiSelectAnswerDto(
    override val surveyId: String,
    override val linkedObjects: List<LinkedObjectDto>,
    override val surveyItemId: String,
    override val answerId: String?,
    override val value: List<String>?
) : AnswerDto<List<String>> {
    /**
     * Labels output as MultiSelectQuestionAnswerDTO rather than the class name.
     */
    override fun toString(): String {
        return "MultiSelectQuestionAnswerDTO(surveyId=$surveyId, linkedObjects=$linkedObjects, surveyItemId=$surveyItemId, answerId=$answerId, value=$value)"
    }
}
