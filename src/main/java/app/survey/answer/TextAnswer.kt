/*
 * Survey answer that holds a single string as its value; answerId may be null.
 */
package app.survey.answer

data class TextAnswer(
        override val surveyItemId: String,
        override val answerId: String?,
        override val value: String
) : SurveyAnswer<String>
