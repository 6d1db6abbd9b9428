/*
 * Declares the Retrofit GET to v1/surveys/sync, sending the optional data version as a query
 * parameter and decoding the JSON body into SurveysSyncResponse.
 */
package survey.remote.sync

import io.reactivex.Flowable
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Query

interface SurveysService {

    @Headers("Content-Type: application/json; charset=utf-8")
    @GET("v1/surveys/sync")
    fun fetchSurveysSync(@Query("data_version") dataVersion: String?): Flowable<SurveysSyncResponse>
}
