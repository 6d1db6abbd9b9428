/*
 * Yes/no question model; the converter fills options only with entries that have an id.
 */
package survey.item

data class TrueFalseQuestionItem(
        override val id: String,
        override val title: String,
        val externalId: String?,
        val active: Boolean,
        val options: List<SurveyItemOption>
) : SurveyQuestion
