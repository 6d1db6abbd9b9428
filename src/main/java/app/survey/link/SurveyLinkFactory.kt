package app.survey.link

import app.survey.dto.LinkedObjectDto
import app.survey.dto.SurveyLinkDTO
import io.reactivex.Observable

/**
 * Factory class that converts a [LinkedObjectDto] into a [SurveyLinkDTO]
 */
interface SurveyLinkFactory {
    /**
     * May emit zero, one or many links; an empty stream means no surveys for this factory.
     */
    fun createLinks(surveyType: String, linkedObjectDTO: LinkedObjectDto): Observable<SurveyLinkDTO>
}
