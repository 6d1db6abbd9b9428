/*
 * Answer to a single-select item, holding one nullable string as its value.
 */
package survey.model

data class SingleSelectQuestionAnswerViewModel(
    override val surveyId: String,
    override val linkedObjects: List<LinkedObjectViewModel>,
    override val surveyItemId: String,
    override val answerId: String?,
    override val value: String?
) : SurveyAnswer<String>
