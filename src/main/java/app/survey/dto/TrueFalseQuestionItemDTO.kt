/*
 * True/false question with its options and a String-valued answer DTO.
 */
package app.survey.dto

import app.survey.answer2.AnswerDto

data class TrueFalseQuestionItemDTO(
    override val id: String,
    override val title: String,
    val options: List<SurveyItemOptionDTO>,
    override val answer: AnswerDto<String>
) : SurveyItemDTO<String>
