/*
 * Submits a survey's stored answers once a local update reports no errors. Each error collected
 * from the update is emitted as a SubmitResult.Error. If there are none, the answers for the DTO's
 * survey and linked objects are fetched, rejected when empty, and saved. The last save outcome
 * then becomes a success carrying a refreshed DTO.
 */
package survey.submit

import app.survey.cache.version.LinkedObject
import app.survey.answer.AnswerResult
import app.survey.answer.SurveyRepository
import app.survey.dto.SurveyResult
import app.survey.dto.SurveyUseCase
import io.reactivex.Observable
import io.reactivex.functions.Function

class SurveySubmitter(private val updateLocalUseCase: SurveyUseCase,
                      private val answerRepository: SurveyRepository,
                      private val submitDTOTransformer: SubmitDTOTransformer) : SubmitSurveyUseCase {

    override fun submit(submitSurveyDTO: SubmitDTO): Observable<SubmitResult> {

        // Converts the DTO's linked objects into the repository's key type for the answer lookup.
        val linkedObjects: List<LinkedObject> = submitSurveyDTO.linkedObjects.map {
            LinkedObject(it.type, it.id)
        }

        // This chain is subscribed only through switchIfEmpty below, after the local update has
        // finished.
        val surveyAnswers: Observable<SubmitResult> = answerRepository.getSurveyAnswers(submitSurveyDTO.surveyId, linkedObjects)
                .toObservable()
                .map(EmptyAnswersGuard)
                .flatMap(SubmitFlatMapper(submitSurveyDTO))

        // The answers are submitted only when the local update reports no errors
        return updateLocalUseCase.getResult()
                .toList()
                .toObservable()
                .flatMap(SubmitAnswersMapper)
                .switchIfEmpty(surveyAnswers)
    }

    /**
     * Turns a successful but empty answer list into an error, so an empty lookup is reported
     * rather than saved; errors pass through unchanged.
     */
    private object EmptyAnswersGuard : Function<AnswerResult, AnswerResult> {
        override fun apply(it: AnswerResult): AnswerResult = when (it) {
            is AnswerResult.Success -> {
                if (it.surveyAnswers.isEmpty()) {
                    AnswerResult.Error(IllegalStateException("Empty List returned from getAnswers()"))
                } else it
            }
            else -> it
        }
    }

    /**
     * Rebuilds the DTO from the first saved answer's survey id and submitted flag, keeping the
     * caller's linked objects, and returns the original DTO when there are no answers. For
     * example, a DTO for s1 whose first answer is for s2 and marked submitted gives SubmitDTO(s2,
     * same links, true).
     */
    private fun resolveLinkedObjects(result: AnswerResult.Success, submitDTO: SubmitDTO): SubmitResult.Success {
        val first = result.surveyAnswers.firstOrNull()

        val toUse = first?.let { answer ->
            submitDTOTransformer.toSubmitDTO(answer.surveyId, submitDTO.linkedObjects, answer)
        } ?: submitDTO

        return SubmitResult.Success(toUse)
    }

    /**
     * Emits one SubmitResult.Error for each local update error; an empty list emits nothing, which
     * triggers switchIfEmpty.
     */
    private object SubmitAnswersMapper : Function<List<SurveyResult.Error>, Observable<SubmitResult>> {
        override fun apply(it: List<SurveyResult.Error>): Observable<SubmitResult> {
            return Observable.fromIterable(it).map(AnswerResultMapper)
        }
    }

    private object AnswerResultMapper : Function<SurveyResult.Error, SubmitResult> {
        override fun apply(it: SurveyResult.Error): SubmitResult {
            return SubmitResult.Error(it.reason)
        }
    }

    private inner class SubmitFlatMapper(private val submitSurveyDTO: SubmitDTO)
        : Function<AnswerResult, Observable<SubmitResult>> {

        /**
         * Saves the fetched answers and keeps only the last save result; a fetch error becomes a
         * single SubmitResult.Error.
         */
        override fun apply(result: AnswerResult): Observable<SubmitResult> = when (result) {
            is AnswerResult.Success -> answerRepository.saveSurveyAnswers(result.surveyAnswers)
                    .lastElement()
                    .map(SubmitResultMapper())
                    .toObservable()
            is AnswerResult.Error -> Observable.just(SubmitResult.Error(result.reason))
        }

        private inner class SubmitResultMapper : Function<AnswerResult, SubmitResult> {
            override fun apply(result: AnswerResult): SubmitResult = when (result) {
                is AnswerResult.Success -> resolveLinkedObjects(result, submitSurveyDTO)
                is AnswerResult.Error -> SubmitResult.Error(result.reason)
            }
        }
    }
}
