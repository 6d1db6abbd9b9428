/*
 * Answer to a multi-select item, holding a nullable list of selected strings as its value.
 */
package survey.model

data class MultiSelectQuestionAnswerViewModel(
    override val surveyId: String,
    override val linkedObjects: List<LinkedObjectViewModel>,
    override val surveyItemId: String,
    override val answerId: String?,
    override val value: List<String>?
) : SurveyAnswer<List<String>>
