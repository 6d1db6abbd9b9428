/*
 * Ties together the remote answer source, local storage and the stored answer version. Syncing
 * reads the stored version, hands it to the remote source, saves each survey it returns locally
 * and, if every save succeeded, stores the returned version. Sending answers takes the same path,
 * then reloads the sent answers from local storage and emits those instead. A SyncResult.Error
 * becomes a single AnswerResult.Error value, not a stream error.
 */
package app.survey.answer

import survey.answers.sync.SurveyAnswerDataSource
import survey.answers.sync.SyncResult
import app.survey.cache.version.LinkedObject
import app.survey.cache.version.VersionPersistence
import io.reactivex.Flowable
import io.reactivex.FlowableTransformer

class SurveyAnswerRepository(
    private val localDataSource: SurveyLocalDataSource,
    private val remoteDataSource: SurveyAnswerDataSource,
    private val versionPersistence: VersionPersistence
) : SurveyRepository {

    private fun buildMergeTransformer(): FlowableTransformer<AnswerResult, AnswerResult> {
        return MergeTransformer(ResultMerger)
    }

    /**
     * On sync success, this saves the returned surveys and then reloads the answers for each
     * survey id and linked-object list in surveyAnswers, merging them into one Success. The save
     * result is dropped when it succeeds. When it is an Error, it is emitted first and the
     * reloaded answers follow, so the subscriber gets two items. An empty surveyAnswers list
     * reloads nothing and yields Success with no answers.
     */
    private fun buildSaveAnswersTransformer(surveyAnswers: List<SurveyAnswer2>): FlowableTransformer<SyncResult, AnswerResult> {
        return FlowableTransformer { syncResultFlowable ->
            syncResultFlowable.flatMap {
                when (it) {
                    is SyncResult.Success -> getFetchFlowable(it).flatMap { answerResult ->
                        val answerResults = Flowable.fromIterable(surveyAnswers)
                            .flatMap { surveyAnswer ->
                                localDataSource.getSurveyAnswers(surveyAnswer.surveyId, surveyAnswer.linkedObjects)
                            }
                            .compose(buildMergeTransformer())

                        // The reload runs even after a failed save, so the error must be prepended
                        // here or it would be lost.
                        if (answerResult is AnswerResult.Error) answerResults.startWith(answerResult) else answerResults
                    }
                    is SyncResult.Error -> toErrorFlowable(it)
                }
            }
        }
    }

    private fun buildSurveyTransformer(): FlowableTransformer<SyncResult, AnswerResult> {
        return FlowableTransformer { syncResultFlowable ->
            syncResultFlowable.flatMap {
                when (it) {
                    is SyncResult.Success -> getFetchFlowable(it)
                    is SyncResult.Error -> toErrorFlowable(it)
                }
            }
        }
    }

    /**
     * Saves all surveys concurrently through flatMap and folds their results with ResultMerger.
     * The first Error seen therefore decides the outcome, and an empty survey list merges to
     * Success with no answers.
     */
    private fun getFetchFlowable(success: SyncResult.Success): Flowable<AnswerResult> {
        return Flowable.fromIterable(success.surveys)
            .flatMap { localDataSource.saveSurvey(it) }
            .compose(buildMergeTransformer())
            .flatMap {
                // The answer version is stored only once every survey was saved
                if (it is AnswerResult.Success) {
                    // The completable emits no items, so defaultIfEmpty passes the merged Success
                    // on after the write finishes. A failed write turns into an Error item instead
                    // of ending the stream.
                    versionPersistence.saveAnswerVersion(success.version)
                        .toFlowable<AnswerResult>()
                        .defaultIfEmpty(it)
                        .onErrorReturnItem(AnswerResult.Error(Throwable("Unable to save version")))
                } else Flowable.just(it)
            }
    }

    private fun toErrorFlowable(error: SyncResult.Error): Flowable<AnswerResult> {
        return Flowable.just(AnswerResult.Error(error.reason))
    }

    override fun getSurveyAnswers(surveyId: String, linkedObjects: List<LinkedObject>): Flowable<AnswerResult> {
        return localDataSource.getSurveyAnswers(surveyId, linkedObjects)
    }

    /**
     * A missing stored version reaches the remote source as null.
     */
    override fun syncSurveys(): Flowable<AnswerResult> {
        return versionPersistence.getAnswerVersion()
            .toFlowable()
            .flatMap { remoteDataSource.fetchSurveys(it.orElse(null)).compose(buildSurveyTransformer()) }
    }

    override fun saveAnswer(
        surveyId: String,
        linkedObjects: List<LinkedObject>,
        answer: SurveyAnswer<*>
    ): Flowable<SurveyResult> {
        return localDataSource.saveAnswer(surveyId, linkedObjects, answer)
    }

    override fun saveSurveyAnswers(surveyAnswers: List<SurveyAnswer2>): Flowable<AnswerResult> {
        return versionPersistence.getAnswerVersion()
            .toFlowable()
            .flatMap { remoteDataSource.sendAnswers(surveyAnswers, it.orElse(null)).compose(buildSaveAnswersTransformer(surveyAnswers)) }
    }
}
