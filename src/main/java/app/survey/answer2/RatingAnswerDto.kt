/*
 * Rating answer holding an integer value; the mapper turns it into a NumberAnswer, or drops it
 * when the value is null.
 */
package app.survey.answer2

import app.survey.dto.LinkedObjectDto

data class RatingAnswerDto(
    override val surveyId: String,
    override val linkedObjects: List<LinkedObjectDto>,
    override val surveyItemId: String,
    override val answerId: String?,
    override val value: Int?
) : AnswerDto<Int> {
    /**
     * Prints under the RatingQuestionAnswerDTO label, not the class name.
     */
    override fun toString(): String {
        return "RatingQuestionAnswerDTO(surveyId=$surveyId, linkedObjects=$linkedObjects, surveyItemId=$surveyItemId, answerId=$answerId, value=$value)"
    }
}
