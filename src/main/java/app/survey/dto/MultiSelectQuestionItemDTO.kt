/*
 * Survey item that offers a list of options and whose answer is a list of strings.
 */
package app.survey.dto

import app.survey.answer2.AnswerDto

data class MultiSelectQuestionItemDTO(
    override val id: String,
    override val title: String,
    val options: List<SurveyItemOptionDTO>,
    override val answer: AnswerDto<List<String>>,
) : SurveyItemDTO<List<String>>
