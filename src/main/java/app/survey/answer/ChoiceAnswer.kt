/*
 * Survey answer whose value is a list of chosen strings; answerId may be null.
 */
package app.survey.answer

data class ChoiceAnswer(
    override val surveyItemId: String,
    override val answerId: String?,
    override val value: List<String>
) : SurveyAnswer<List<String>>
