/*
 * Converts a typed answer DTO into the repository's answer model, choosing the model class by the
 * DTO's runtime type and dropping any answer that has no value.
 */
package app.survey.answer2

import app.survey.answer.ChoiceAnswer
import app.survey.answer.NumberAnswer
import app.survey.answer.SurveyAnswer
import app.survey.answer.TextAnswer

open class AnswerMapper {
    /**
     * Returns null for a null value or an unrecognised DTO type. Single-select and true/false
     * strings both become TextAnswer, rating integers become NumberAnswer, and multi-select lists
     * become ChoiceAnswer.
     */
    open fun toRepositoryAnswer(answerDTO: AnswerDto<*>) : SurveyAnswer<*>? {
        return when(answerDTO) {
            is TextAnswerDto -> if (answerDTO.value != null) TextAnswer(answerDTO.surveyItemId, answerDTO.answerId,answerDTO.value) else null
            is MultiSelectAnswerDto -> answerDTO.value?.let { ChoiceAnswer(answerDTO.surveyItemId, answerDTO.answerId, it) }
            is RatingAnswerDto -> answerDTO.value?.let { NumberAnswer(answerDTO.surveyItemId, answerDTO.answerId,it)}
            is SingleSelectAnswerDto -> answerDTO.value?.let { TextAnswer(answerDTO.surveyItemId, answerDTO.answerId, it) }
            is TrueFalseAnswerDto -> answerDTO.value?.let { TextAnswer(answerDTO.surveyItemId, answerDTO.answerId, it) }
            else -> return null
        }
    }
}
