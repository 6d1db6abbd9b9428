/*
 * Holds a true/false question with its options; the answer is typed as String, not Boolean.
 */
package survey.model

data class SurveyTrueFalseQuestionViewModel(
    override val id: String,
    override val title: String,
    val options: List<SurveyItemOptionViewModel>,
    override val answer: TrueFalseQuestionAnswerViewModel
) : SurveyQuestion<String, TrueFalseQuestionAnswerViewModel>
