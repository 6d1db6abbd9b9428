package survey.item

import io.reactivex.Flowable

/**
 * Stores surveys with their links and reads them back for a given link.
 */
interface SurveyLocalDataSource {

    fun saveSurveys(links: List<SurveyLink>, surveys: List<Survey>): Flowable<SurveyResult>

    fun getSurvey(surveyLink: SurveyLink2): Flowable<SurveyResult>

}
