/*
 * Turns source survey items and any stored answer into app-side DTOs that pair question data with
 * an answer DTO built from the survey id, linked objects, question id and answer id. map passes
 * only SurveyQuestion instances to mapQuestion. mapQuestion branches on the question subtype,
 * reads the answer value by a safe cast to the answer type that subtype expects, and copies
 * options with null ids and texts replaced by empty strings. Any other item or question type
 * yields null.
 */
package app.survey.dto

import app.survey.answer.ChoiceAnswer
import app.survey.answer.NumberAnswer
import app.survey.answer.SurveyAnswer
import app.survey.answer.TextAnswer
import app.survey.answer2.MultiSelectAnswerDto
import app.survey.answer2.RatingAnswerDto
import app.survey.answer2.SingleSelectAnswerDto
import app.survey.answer2.TextAnswerDto
import app.survey.answer2.TrueFalseAnswerDto
import survey.item.MultiSelectQuestionItem
import survey.item.RatingQuestionItem
import survey.item.SingleSelectQuestionItem
import survey.item.SurveyItem
import survey.item.SurveyQuestion
import survey.item.TextQuestionItem
import survey.item.TrueFalseQuestionItem

open class SurveyItemMapper {

    /**
     * A null result means the item was not a question or its question type has no branch.
     */
    open fun map(
        surveyId: String,
        linkedObjects: List<LinkedObjectDto>,
        surveyItem: SurveyItem,
        answer: SurveyAnswer<*>?
    ): app.survey.dto.SurveyItem? {
        return when (surveyItem) {
            is SurveyQuestion -> {
                mapQuestion(surveyId, linkedObjects, surveyItem, answer)
            }
            else -> null
        }
    }

    private fun mapQuestion(
        surveyId: String,
        linkedObjects: List<LinkedObjectDto>,
        question: SurveyQuestion,
        answer: SurveyAnswer<*>?,
    ): SurveyItemDTO<*>? {
        // Used as a statement, so an unmatched subtype falls through to the final null.
        when (question) {
            is TextQuestionItem -> {

                // The safe cast gives null when there is no answer or it is another answer type,
                // yet the answer id is still taken from whatever answer was passed in.
                val value: String? = (answer as? TextAnswer)?.value
                val answerDto =
                    TextAnswerDto(surveyId, linkedObjects, question.id, answer?.answerId, value)

                return TextQuestionItemDTO(
                    question.id,
                    question.title,
                    answerDto
                )
            }

            is SingleSelectQuestionItem -> {

                // Single-select keeps the chosen option as one string, so it reads a TextAnswer
                // too.
                val value: String? = (answer as? TextAnswer)?.value
                val answerDto =
                    SingleSelectAnswerDto(surveyId, linkedObjects, question.id, answer?.answerId, value)

                val options = question.options.map {
                    SurveyItemOptionDTO(it.id.orEmpty(), it.text.orEmpty(), it.externalId)
                }

                return SingleSelectQuestionItemDTO(
                    question.id,
                    question.title,
                    options,
                    answerDto
                )
            }

            is MultiSelectQuestionItem -> {

                // A missing or non-choice answer becomes an empty selection list, not null.
                val value: List<String>? = (answer as? ChoiceAnswer)?.value
                val answerDto =
                    MultiSelectAnswerDto(surveyId, linkedObjects, question.id, answer?.answerId, value ?: emptyList())

                val options = question.options.map {
                    SurveyItemOptionDTO(it.id.orEmpty(), it.text.orEmpty(), it.externalId)
                }

                return MultiSelectQuestionItemDTO(
                    question.id,
                    question.title,
                    options,
                    answerDto
                )
            }

            is RatingQuestionItem -> {

                val value: Int? = (answer as? NumberAnswer)?.value
                val answerDto = RatingAnswerDto(surveyId, linkedObjects, question.id, answer?.answerId, value)

                // Clamps the default into the range, e.g. min 1, max 5, default 7 gives 5. A null
                // default stays null, and min above max makes coerceIn throw.
                val defaultValue = question.default?.coerceIn(question.minValue, question.maxValue)

                return RatingQuestionItemDTO(
                    question.id,
                    question.title,
                    answerDto,
                    question.minValue,
                    question.minText,
                    question.maxValue,
                    question.maxText,
                    defaultValue,
                    question.increment
                )

            }
            is TrueFalseQuestionItem -> {
                // True/false answers are read as text, like single-select.
                val value: String? = (answer as? TextAnswer)?.value
                val answerDto =
                    TrueFalseAnswerDto(surveyId, linkedObjects, question.id, answer?.answerId, value)

                val options = question.options.map {
                    SurveyItemOptionDTO(it.id.orEmpty(), it.text.orEmpty(), it.externalId)
                }

                return TrueFalseQuestionItemDTO(
                    question.id,
                    question.title,
                    options,
                    answerDto
                )
            }
        }

        // unsupported
        return null
    }
}
