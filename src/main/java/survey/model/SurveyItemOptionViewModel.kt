/*
 * Option offered by a survey item, pairing an id with its display text.
 */
package survey.model

data class SurveyItemOptionViewModel(
    val id: String,
    val text: String
)
