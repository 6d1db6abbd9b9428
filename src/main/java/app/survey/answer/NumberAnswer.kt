/*
 * Survey answer holding an integer value for one survey item, with an optional answer id.
 */
package app.survey.answer

data class NumberAnswer(
        override val surveyItemId: String,
        override val answerId: String?,
        override val value: Int
) : SurveyAnswer<Int>
