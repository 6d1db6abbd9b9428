/*
 * Loads surveys for a link and linked objects as SurveyResult values.
 */
package app.survey.dto

import io.reactivex.Observable

interface SurveyDataSource {
    fun fetchSurveys(link: SurveyLinkDTO, linkedObjects: List<LinkedObjectDto>): Observable<SurveyResult>
}
