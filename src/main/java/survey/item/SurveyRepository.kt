/*
 * Streams SurveyResult values for all surveys or for one SurveyLink2.
 */
package survey.item

import io.reactivex.Flowable

interface SurveyRepository {
    fun getSurveys(): Flowable<SurveyResult>
    fun getSurveysForLink(surveyLink: SurveyLink2): Flowable<SurveyResult>
}
