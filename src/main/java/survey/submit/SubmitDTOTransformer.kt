/*
 * Builds a SubmitDTO from a survey id and linked objects, taking the submitted flag from the
 * answers and treating null answers as not submitted.
 */
package survey.submit

import app.survey.answer.SurveyAnswer2
import app.survey.dto.LinkedObjectDto

open class SubmitDTOTransformer {
    open fun toSubmitDTO(surveyId: String,
                         linkedObjects: List<LinkedObjectDto>,
                         answers: SurveyAnswer2?): SubmitDTO {
        return SubmitDTO(surveyId, linkedObjects, answers?.submitted ?: false)
    }
}
