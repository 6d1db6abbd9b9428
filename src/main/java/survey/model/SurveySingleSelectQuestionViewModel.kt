/*
 * Holds a single-select question: id, title, its list of options and an answer model, typed as
 * String through SurveyQuestion.
 */
package survey.model

data class SurveySingleSelectQuestionViewModel(
        override val id: String,
        override val title: String,
        val options: List<SurveyItemOptionViewModel>,
        override val answer: SingleSelectQuestionAnswerViewModel
) : SurveyQuestion<String, SingleSelectQuestionAnswerViewModel>
