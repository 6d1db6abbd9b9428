/*
 * Survey item that offers a list of options and whose answer is one string.
 */
package app.survey.dto

import app.survey.answer2.AnswerDto

data class SingleSelectQuestionItemDTO(
    override val id: String,
    override val title: String,
    val options: List<SurveyItemOptionDTO>,
    override val answer: AnswerDto<String>,
) : SurveyItemDTO<String>
