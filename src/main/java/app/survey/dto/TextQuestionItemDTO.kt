/*
 * Free-text question DTO whose answer holds a String value.
 */
package app.survey.dto

import app.survey.answer2.AnswerDto

data class TextQuestionItemDTO(
    override val id: String,
    override val title: String,
    override val answer: AnswerDto<String>,
) : SurveyItemDTO<String>
