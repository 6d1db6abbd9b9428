/*
 * Answer to a rating item, holding a nullable integer as its value.
 */
package survey.model

data class RatingQuestionAnswerViewModel(
    override val surveyId: String,
    override val linkedObjects: List<LinkedObjectViewModel>,
    override val surveyItemId: String,
    override val answerId: String?,
    override val value: Int?
) : SurveyAnswer<Int>
