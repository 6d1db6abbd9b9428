package app.survey.dto

import survey.submit.SubmitSurveyDTO

/**
 * Items are already merged with their stored answers and submit state.
 */
data class SurveyDTO(
    val id: String,
    val title: String,
    val submitDTO: SubmitSurveyDTO,
    val items: List<SurveyItem>,
)
