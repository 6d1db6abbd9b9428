/*
 * Fetches surveys over HTTP through a Retrofit-generated SurveysService and turns each response
 * into a SurveySyncResult. A blank data version is sent as null. The data in each response is
 * mapped into surveys and links by the nested FlowableOnSubscribe when the stream is subscribed.
 * Any error in the chain becomes an Error item, so callers receive failures as values rather than
 * as error signals.
 */
package survey.remote.sync

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.FlowableOnSubscribe
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import survey.item.SurveyItemConverter

/**
 * Loads surveys from the sync endpoint; failures are emitted as [SurveySyncResult.Error] items.
 */
class SurveySyncRepository(
    private val surveyItemTransformer: SurveyItemConverter,
    okHttpClient: OkHttpClient,
    baseUrl: String
) : SurveySource {

    private val retrofit: Retrofit = Retrofit.Builder().apply {
        baseUrl(baseUrl)
        client(okHttpClient)
        addConverterFactory(GsonConverterFactory.create())
        addCallAdapterFactory(RxJava2CallAdapterFactory.create())
    }.build()

    override fun fetchSurveys(dataVersion: String?): Flowable<SurveySyncResult> {
        // A null or empty version becomes null, and Retrofit leaves out a null @Query, so no
        // data_version parameter is sent in that case.
        val usedDataVersion = dataVersion.takeUnless(String?::isNullOrEmpty)
        return retrofit.create(SurveysService::class.java)
            .fetchSurveysSync(usedDataVersion)
            .flatMap(::convertResponse)
            .onErrorReturn(::handleError)
    }

    private fun convertResponse(response: SurveysSyncResponse): Flowable<SurveySyncResult> {
        // A response whose data is null yields an Error item instead of a null dereference.
        val syncData = response.data ?: return errorFlowable("No data in survey sync response")
        return Flowable.create(
            SyncResultEmitter(syncData.surveys, syncData.dataVersion, this),
            BackpressureStrategy.BUFFER
        ) ?: errorFlowable("No data in survey sync response")
    }

    private fun errorFlowable(reason: String): Flowable<SurveySyncResult> =
        Flowable.just(SurveySyncResult.Error(IllegalArgumentException(reason)))

    private fun handleError(t: Throwable): SurveySyncResult = SurveySyncResult.Error(t)

    private class SyncResultEmitter(
        private val surveys: List<SurveysSyncResponse.Data.Survey>,
        private val dataVersion: String?,
        private val repository: SurveySyncRepository
    ) : FlowableOnSubscribe<SurveySyncResult> {

        override fun subscribe(source: FlowableEmitter<SurveySyncResult>) {
            // Mapping runs at subscription time. Flowable.create routes an exception thrown here
            // to onError, and onErrorReturn then turns it into an Error item.
            val surveys = surveys.map { it.toSurvey(dataVersion, repository.surveyItemTransformer) }
            // this.surveys is the raw response list, because the local surveys shadows the field.
            // Links from every survey are flattened into one list.
            val links = this.surveys.flatMap { survey -> survey.links.map { it.toLink(survey.id) } }
            // Exactly one Success is emitted, followed by completion.
            source.onNext(SurveySyncResult.Success(dataVersion, links, surveys))
            source.onComplete()
        }
    }
}
