/*
 * Survey item with a typed answer DTO, String for text questions.
 */
package app.survey.dto

interface SurveyItemDTO<T> : SurveyItem {
    val answer: app.survey.answer2.AnswerDto<T>
}
