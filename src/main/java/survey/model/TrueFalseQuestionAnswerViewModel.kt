/*
 * Answers a true/false question with the same fields as the text answer, including a nullable
 * String value.
 */
package survey.model

data class TrueFalseQuestionAnswerViewModel(
    override val surveyId: String,
    override val linkedObjects: List<LinkedObjectViewModel>,
    override val surveyItemId: String,
    override val answerId: String?,
    override val value: String?
) : SurveyAnswer<String>
