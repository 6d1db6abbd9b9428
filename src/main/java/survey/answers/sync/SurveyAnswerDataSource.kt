package survey.answers.sync

import app.survey.answer.SurveyAnswer2
import io.reactivex.Flowable

/*
 Definition for the remote data source for survey answers.
*/
interface SurveyAnswerDataSource {
  /*
  Fetch the available surveys from the server, sending the data version that the client
  already has.
   */
  fun fetchSurveys(version: String?): Flowable<SyncResult>

  /*
  Send the provided survey data to the server.
   */
  fun sendAnswers(
    surveyAnswers: List<SurveyAnswer2>,
    dataVersion: String?
  ): Flowable<SyncResult>
}
