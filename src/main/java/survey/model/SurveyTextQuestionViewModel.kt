/*
 * Holds a text question whose answer model carries a String value.
 */
package survey.model

data class SurveyTextQuestionViewModel(
    override val id: String,
    override val title: String,
    override val answer: TextQuestionAnswerViewModel
) : SurveyQuestion<String, TextQuestionAnswerViewModel>
