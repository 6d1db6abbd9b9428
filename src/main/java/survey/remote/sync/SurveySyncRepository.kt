package survey.remote.sync

import f.a.a
import f.a.h_2
import f.a.i_2
import f.a.j_2
import h.a0
import k.s
import survey.item.SurveyItemConverter

/**
 * Loads surveys from the sync endpoint; failures are emitted as [SurveySyncResult.Error] items.
 */
class SurveySyncRepository(
    private val surveyItemTransformer: SurveyItemConverter,
    okHttpClient: a0,
    baseUrl: String
) : SurveySource {

    /**
     * Both a converter factory and a call adapter factory are registered so the service can return
     * the flowable type directly.
     */
    private val retrofit: s = s.b().apply {
        a(baseUrl)
        a(okHttpClient)
        a(k.y.a.a.a())
        a(k.x.a.h_2.a())
    }.a()

    override fun fetchSurveys(dataVersion: String?): h_2<SurveySyncResult> {
        // A null or empty version is sent as null, so the request carries no data_version filter.
        val usedDataVersion = dataVersion.takeUnless(String?::isNullOrEmpty)
        return retrofit.a(SurveysService::class.java)
            .fetchSurveysSync(usedDataVersion)
            .b(::convertResponse)
            .f(::handleError)
    }

    private fun convertResponse(response: SurveysSyncResponse): h_2<SurveySyncResult> {
        // A response without a data object becomes a single Error item instead of a failure.
        val syncData = response.data ?: return errorFlowable("No data in survey sync response")
        return h_2.a(
            SyncResultEmitter(syncData.surveys, syncData.dataVersion, this),
            a.BUFFER
        ) ?: errorFlowable("No data in survey sync response")
    }

    private fun errorFlowable(reason: String): h_2<SurveySyncResult> =
        h_2.f(SurveySyncResult.Error(IllegalArgumentException(reason)))

    /**
     * Any upstream error, including network and parse failures, is turned into an Error item, so
     * subscribers never see onError.
     */
    private fun handleError(t: Throwable): SurveySyncResult = SurveySyncResult.Error(t)

    private class SyncResultEmitter(
        private val surveys: List<SurveysSyncResponse.Data.Survey>,
        private val dataVersion: String?,
        private val repository: SurveySyncRepository
    ) : j_2<SurveySyncResult> {

        override fun a(source: i_2<SurveySyncResult>) {
            // Mapping runs when the flowable is subscribed, not when the response arrives.
            val surveys = surveys.map { it.toSurvey(dataVersion, repository.surveyItemTransformer) }
            // Links are taken from the raw surveys, each tagged with the id of the survey that
            // holds it.
            val links = this.surveys.flatMap { survey -> survey.links.map { it.toLink(survey.id) } }
            // Exactly one Success is emitted, then completion; the buffer strategy only matters
            // for that one item.
            source.onNext(SurveySyncResult.Success(dataVersion, links, surveys))
            source.onComplete()
        }
    }
}
