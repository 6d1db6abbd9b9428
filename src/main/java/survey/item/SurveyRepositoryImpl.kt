/*
 * Gives surveys to callers, reading one link's survey from local storage or syncing all of them
 * from the remote source. A sync reads the stored version and then fetches from the remote source.
 * Each remote result then splits by kind: errors become error results, while successes are saved
 * locally and then record the new version. The version is written only after the local save
 * reports success, so a failed save leaves the stored version as it was.
 */
package survey.item

import io.reactivex.Flowable
import io.reactivex.FlowableTransformer
import app.survey.cache.version.VersionPersistence
import survey.remote.sync.SurveySource
import survey.remote.sync.SurveySyncResult

class SurveyRepositoryImpl(
    private val localDataSource: SurveyLocalDataSource,
    private val remoteDataSource: SurveySource,
    private val versionPersistence: VersionPersistence
) : SurveyRepository {

    override fun getSurveysForLink(surveyLink: SurveyLink2): Flowable<SurveyResult> =
        localDataSource.getSurvey(surveyLink)

    /**
     * An absent stored version is passed to the remote source as null.
     */
    override fun getSurveys(): Flowable<SurveyResult> =
        versionPersistence.getSurveyVersion()
            .flatMapPublisher {
                remoteDataSource.fetchSurveys(it.orElse(null))
            }.compose(handleRemote())

    /**
     * publish with autoConnect(2) starts the upstream only after both branches have subscribed.
     * The remote fetch therefore runs once, and neither branch misses items that arrive before the
     * other subscribes; any other connect count would run it twice or never start it.
     */
    private fun handleRemote() = FlowableTransformer<SurveySyncResult, SurveyResult> { upstream ->
        // Shared between the two branches below; connects once both have subscribed
        val shared = upstream
            .publish()
            .autoConnect(2)
        Flowable.merge(
            shared.filter { item -> item is SurveySyncResult.Error }
                .cast(SurveySyncResult.Error::class.java)
                .flatMap { error -> handleError(error) },
            shared.filter { item -> item is SurveySyncResult.Success }
                .cast(SurveySyncResult.Success::class.java)
                .flatMap { success -> saveVersion(success) }
        )
    }

    private fun handleError(error: SurveySyncResult.Error): Flowable<SurveyResult> {
        return Flowable.just(SurveyResult.Error(error.reason))
    }

    /**
     * If writing the version fails, the stream emits an error result instead of terminating. A
     * failed local save is passed through and the version is left unwritten.
     */
    private fun saveVersion(success: SurveySyncResult.Success): Flowable<SurveyResult> {
        return localDataSource.saveSurveys(success.links, success.surveys)
            .flatMap { surveyResult ->
                when (surveyResult) {
                    is SurveyResult.Success -> versionPersistence.saveSurveyVersion(success.version)
                        .andThen(Flowable.just<SurveyResult>(surveyResult))
                        .onErrorReturnItem(SurveyResult.Error(Throwable("Unable to save version")))
                    is SurveyResult.Error -> Flowable.just(surveyResult)
                }
            }
    }
}
