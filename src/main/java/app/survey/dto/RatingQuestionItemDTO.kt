/*
 * Rating question with an integer answer, a min and max value each labelled with text, and an
 * optional default and increment.
 */
package app.survey.dto

import app.survey.answer2.AnswerDto

data class RatingQuestionItemDTO(
    override val id: String,
    override val title: String,
    override val answer: AnswerDto<Int>,
    val minValue: Int,
    val minText: String,
    val maxValue: Int,
    val maxText: String,
    val default: Int?,
    val increment: Int?
) : SurveyItemDTO<Int>
