/*
 * Multi-select question that carries its selectable options and an answer whose value is a list of
 * strings.
 */
package survey.model

data class SurveyMultiSelectQuestionViewModel(
    override val id: String,
    override val title: String,
    val options: List<SurveyItemOptionViewModel>,
    override val answer: MultiSelectQuestionAnswerViewModel
) : SurveyQuestion<List<String>, MultiSelectQuestionAnswerViewModel>
