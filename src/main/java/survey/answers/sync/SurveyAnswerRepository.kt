/*
 * Implements the remote data source over Retrofit and RxJava. The Retrofit converter is backed by
 * a Gson that knows the custom answer adapter, so request and response bodies are encoded with it.
 * Both operations call the service and turn the response's data block into a success result
 * carrying the version and mapped surveys. Any stream error is turned into an error result, so
 * subscribers receive failures as values rather than through onError.
 */
package survey.answers.sync

import app.survey.answer.SurveyAnswer
import app.survey.answer.SurveyAnswer2
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import io.reactivex.Flowable
import io.reactivex.Single
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/*
 Default implementation of remote data source for survey answers. This implementation uses
 Retrofit as the networking system to communicate with the backend server.
*/
class SurveyAnswerRepository(
  okHttpClient: OkHttpClient,
  baseUrl: String
) : SurveyAnswerDataSource {
  /**
   * The adapter is bound to the SurveyAnswer class, which is the type the request and response
   * models declare for their questions.
   */
  private val gson: Gson = GsonBuilder()
      .registerTypeAdapter(SurveyAnswer::class.java, SurveyAnswerAdapter())
      .create()
  private val retrofit = Retrofit.Builder()
      .baseUrl(baseUrl)
      .client(okHttpClient)
      .addConverterFactory(GsonConverterFactory.create(gson))
      .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
      .build()

  override fun fetchSurveys(version: String?): Flowable<SyncResult> {
    // Data version is an optional query parameter
    val dataVersion = if (version.isNullOrEmpty()) null else version
    // A new service proxy is created on each call, and flatMap replaces each parsed response with
    // one SyncResult.
    return retrofit.create(SurveyAnswersService::class.java)
        .fetchSurveysByVersion(dataVersion)
        .flatMap { response -> mapSyncResponse(response) }
        .onErrorReturn { error -> toErrorResult(error) }
  }

  override fun sendAnswers(
    surveyAnswers: List<SurveyAnswer2>,
    dataVersion: String?
  ): Flowable<SyncResult> {
    val request = AnswersSyncRequest(
        dataVersion = dataVersion,
        surveys = surveyAnswers.map { answer -> answer.toAnswerRequestSurvey() }
    )

    return retrofit.create(SurveyAnswersService::class.java)
        .postAnswers(request)
        .flatMap { response -> mapSyncResponse(response) }
        .onErrorReturn { error -> toErrorResult(error) }
  }

  private fun errorResult(reason: String): Flowable<SyncResult> {
    return Flowable.just(SyncResult.Error(IllegalArgumentException(reason)))
  }

  /**
   * A response without data gives an error result wrapping an IllegalArgumentException, whatever
   * msg or error_code hold. With data, one success carrying the version and the mapped surveys is
   * emitted.
   */
  private fun mapSyncResponse(response: AnswersSyncResponse): Flowable<SyncResult> =
      response.data?.let { data ->
        val currentVersion = data.dataVersion
        val surveys = data.surveys
        Single.create<SyncResult> { source ->
          source.onSuccess(SyncResult.Success(
              version = currentVersion,
              surveys = surveys.map { syncedSurvey -> syncedSurvey.toSurveyAnswer() }
          ))
        }.toFlowable()
      } ?: errorResult("No data in survey answer sync response")


  private fun toErrorResult(e: Throwable): SyncResult =
      SyncResult.Error(e)
}
