package survey.answers.sync

import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Query

/*
 Remote service to sync survey answers with the backend server.
*/
interface SurveyAnswersService {
  /*
  Post answers data to the backend server
  */
  @Headers("Content-Type: application/json; charset=utf-8")
  @POST("/v1/surveys/answers")
  fun postAnswers(@Body answers: AnswersSyncRequest): Flowable<AnswersSyncResponse>

  /*
  Fetch survey data from the backend given a specific version of the information that the
  application already contains.
   */
  @GET("/v1/surveys/answers")
  @Headers("Content-Type: application/json; charset=utf-8")
  fun fetchSurveysByVersion(@Query("data_version") version: String?): Flowable<AnswersSyncResponse>
}
