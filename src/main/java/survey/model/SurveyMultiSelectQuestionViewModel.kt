package survey.model

/**
 * options holds the choices, and answer carries the selected values.
 */
data class SurveyMultiSelectQuestionViewModel(
    override val id: String,
    val title: String,
    val options: List<SurveyItemOptionViewModel>,
    val answer: MultiSelectQuestionAnswerViewModel
) : SurveyQuestion<List<String>, MultiSelectQuestionAnswerViewModel>
