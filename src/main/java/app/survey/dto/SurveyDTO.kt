/*
 * One survey ready to show: its title, its mapped items and its submission data.
 */
package app.survey.dto

import survey.submit.SubmitDTO

data class SurveyDTO(
    val id: String,
    val title: String,
    val submitDTO: SubmitDTO,
    val items: List<SurveyItem>,
)
