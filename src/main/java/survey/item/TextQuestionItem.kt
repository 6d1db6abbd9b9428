/*
 * Free-text question model; the converter stores it with no options or parameters.
 */
package survey.item

data class TextQuestionItem(
        override val id: String,
        override val title: String,
        val externalId: String?,
        val active: Boolean
) : SurveyQuestion
