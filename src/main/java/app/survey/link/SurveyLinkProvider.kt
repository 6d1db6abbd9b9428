package app.survey.link

import app.survey.dto.LinkedObjectDto
import app.survey.dto.SurveyResult
import io.reactivex.Observable

/**
 * Implementations may emit several results for one object.
 */
interface SurveyLinkProvider {
    /**
     * Gets the [linkedObjectDTO] and then it extracts all the necessary [SurveyLinkDTO]
     */
    fun route(linkedObjectDTO: LinkedObjectDto): Observable<SurveyResult>
}
