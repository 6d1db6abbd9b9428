/*
 * Local storage that the repository delegates to: saving surveys, reading answers by survey and
 * linked objects, and saving single answers.
 */
package app.survey.answer

import app.survey.cache.version.LinkedObject
import io.reactivex.Flowable

interface SurveyLocalDataSource {
    fun saveSurvey(surveyAnswer: SurveyAnswer2): Flowable<AnswerResult>
    fun getSurveyAnswers(surveyId: String, linkedObjects: List<LinkedObject>): Flowable<AnswerResult>
    fun saveAnswer(surveyId: String, linkedObjects: List<LinkedObject>, answer: SurveyAnswer<*>): Flowable<SurveyResult>
}
