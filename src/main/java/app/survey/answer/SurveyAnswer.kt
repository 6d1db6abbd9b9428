/*
 * Answer to one survey item, typed by its value, as in NumberAnswer.
 */
package app.survey.answer

sealed interface SurveyAnswer<out T> {
    val surveyItemId: String
    val answerId: String?
    val value: T
}
