/*
 * Entry points for syncing surveys, sending answers, and reading or saving answers locally. All
 * four methods return results as a Flowable.
 */
package app.survey.answer

import app.survey.cache.version.LinkedObject
import io.reactivex.Flowable

interface SurveyRepository {

    fun syncSurveys(): Flowable<AnswerResult>

    fun saveSurveyAnswers(surveyAnswers: List<SurveyAnswer2>): Flowable<AnswerResult>

    fun getSurveyAnswers(surveyId: String, linkedObjects: List<LinkedObject>): Flowable<AnswerResult>

    fun saveAnswer(surveyId: String, linkedObjects: List<LinkedObject>, answer: SurveyAnswer<*>): Flowable<SurveyResult>

}
