/*
 * Selectable option; id and text are non-null, externalId may be absent.
 */
package app.survey.dto

data class SurveyItemOptionDTO(
    val id: String,
    val text: String,
    val externalId: String?
)
