/*
 * Carries a survey id, its linked objects and whether it was submitted.
 */
package survey.submit

import app.survey.dto.LinkedObjectDto

data class SubmitDTO(val surveyId: String,
                     val linkedObjects: List<LinkedObjectDto>,
                     val submitted: Boolean)
