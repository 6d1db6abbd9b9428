/*
 * Loads the surveys attached to a link and pairs each survey with its stored answers to build
 * display DTOs. An error result from the repository becomes a single DTO error. A success fans out
 * over its surveys and fetches the answers for each one, scoped to the given linked objects.
 * answerTransformer picks one answer set, indexes it by item id and asks the SurveyItemMapper to
 * build each item. All the surveys are then gathered into one Success list.
 */
package app.survey.dto

import app.survey.cache.version.LinkedObject
import app.survey.answer.SurveyRepository as AnswerRepository2
import app.survey.answer.AnswerResult
import app.survey.answer.SurveyAnswer
import app.survey.answer.SurveyAnswer2
import survey.item.Survey
import survey.item.SurveyLink2 as SurveyLink
import survey.item.SurveyRepository
import survey.item.SurveyResult
import survey.submit.SubmitDTO
import app.survey.dto.SurveyResult as SurveyResultDTO
import io.reactivex.Flowable
import io.reactivex.FlowableTransformer
import io.reactivex.Observable
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate
import org.reactivestreams.Publisher
import org.reactivestreams.Subscriber

class SurveyLinkInteractor(
    private val surveyRepository: SurveyRepository,
    private val answerRepository: AnswerRepository2,
    private val transformer: SurveyItemMapper
) : SurveyDataSource {

    /**
     * Each SurveyResult from the repository maps to its own output: a Success gives one aggregated
     * DTO success, and an Error gives one DTO error.
     */
    override fun fetchSurveys(
        surveyLinkDTO: SurveyLinkDTO,
        linkedObjectDTOs: List<LinkedObjectDto>
    ): Observable<SurveyResultDTO> {
        // A missing linked object stays null; otherwise its type and id are copied into a
        // LinkedObject.
        val linkedObject = surveyLinkDTO.linkedObject?.run {
            LinkedObject(type, id)
        }
        val surveyLink = SurveyLink(surveyLinkDTO.linkType, surveyLinkDTO.surveyType, linkedObject, surveyLinkDTO.linkParent)
        return surveyRepository.getSurveysForLink(surveyLink)
            .toObservable()
            .flatMap { result: SurveyResult ->
                return@flatMap when (result) {
                    is SurveyResult.Success -> result.loadSurveyResult(linkedObjectDTOs)
                    is SurveyResult.Error -> result.errorResult()
                }
            }
    }

    /**
     * toList waits for every per-survey answer stream to complete. So two surveys give one Success
     * holding two SurveyDTOs, and no surveys give a Success with an empty list. flatMap merges the
     * inner streams, so the list follows emission order, which may differ from the order of the
     * surveys.
     */
    private fun SurveyResult.Success.loadSurveyResult(linkedObjectDTOs: List<LinkedObjectDto>): Observable<SurveyResultDTO> =
        Flowable.fromIterable(surveys)
            .flatMap { survey: Survey ->
                answerRepository.getSurveyAnswers(
                    surveyId = survey.id,
                    linkedObjects = linkedObjectDTOs.map { LinkedObject(it.type, it.id) }
                )
                    .compose(answerTransformer(survey, linkedObjectDTOs))
            }
            .toList()
            .toObservable()
            .map(SurveyResultSuccessMapper)

    object SurveyResultSuccessMapper : Function<List<SurveyDTO>, SurveyResultDTO.Success> {
        override fun apply(it: List<SurveyDTO>): SurveyResultDTO.Success {
            return SurveyResultDTO.Success(it)
        }
    }

    // Combines the survey's items with the stored answers into a SurveyDTO.
    private fun answerTransformer(survey: Survey, linkedObjects: List<LinkedObjectDto>) =
        FlowableTransformer<AnswerResult, SurveyDTO> { upstream: Flowable<AnswerResult> ->
            val answerSuccesses = upstream
                .filter(SurveyAnswerSuccessFilter)
                .cast(AnswerResult.Success::class.java)
                .flatMap(AnswerToSubmitMapper)

            // The LinkedObject list feeds only the default answer set; the DTO list goes to the
            // item mapper and to SubmitDTO.
            val surveyId = survey.id
            val linkedObjectList = linkedObjects.map { LinkedObject(it.type, it.id) }
            val emptyAnswers = emptyList<SurveyAnswer<*>>()
            // Only the first answer set of the first successful result is used. If none arrives
            // before completion, an unsubmitted set with no answers is used instead, so every
            // survey still yields a DTO.
            answerSuccesses
                .first(SurveyAnswer2(surveyId, linkedObjectList, false, emptyAnswers))
                .toFlowable()
                .flatMap { surveyAnswer: SurveyAnswer2 ->
                    Flowable.fromIterable(surveyAnswer.answers)
                        .toMap(AnswerKeyMapper)
                        .toFlowable()
                        .switchIfEmpty(AnswersMapSource)
                        .map {
                            // The answer lookup gives null for an unanswered item, and any item
                            // for which the mapper returns null is left out.
                            survey.items.mapNotNull { surveyItem ->
                                transformer.map(
                                    surveyId = survey.id,
                                    linkedObjects = linkedObjects,
                                    surveyItem = surveyItem,
                                    answer = it[surveyItem.id]
                                )
                            }
                        }
                        .map {
                            // The submitted flag comes from the chosen answer set, so the default
                            // set marks the survey as not submitted.
                            SurveyDTO(
                                id = survey.id,
                                title = survey.title,
                                submitDTO = SubmitDTO(surveyId, linkedObjects, surveyAnswer.submitted),
                                items = it
                            )
                        }
                }
        }

    /**
     * Reports the repository error as one DTO error with the same reason.
     */
    private fun SurveyResult.Error.errorResult(): Observable<SurveyResultDTO> =
        Observable.just(SurveyResultDTO.Error(reason))

    /**
     * Keeps successful answer results so the cast to AnswerResult.Success cannot fail.
     */
    object SurveyAnswerSuccessFilter : Predicate<AnswerResult> {
        override fun test(it: AnswerResult): Boolean {
            return it is AnswerResult.Success
        }
    }

    /**
     * Flattens a success into its separate answer sets, so first can pick just one.
     */
    object AnswerToSubmitMapper : Function<AnswerResult.Success, Flowable<SurveyAnswer2>> {
        override fun apply(it: AnswerResult.Success): Flowable<SurveyAnswer2> {
            return Flowable.fromIterable(it.surveyAnswers)
        }
    }

    /**
     * Keys each answer by item id to match the surveyItem.id lookup; a later answer with the same
     * id replaces the earlier one.
     */
    object AnswerKeyMapper : Function<SurveyAnswer<*>, String> {
        override fun apply(it: SurveyAnswer<*>): String {
            return it.surveyItemId
        }
    }

    /**
     * Typed as a Publisher so it can be passed straight to switchIfEmpty.
     */
    object AnswersMapSource : Publisher<Map<String, SurveyAnswer<*>>> {
        // Builds an empty map but never signals the subscriber.
        override fun subscribe(subscriber: Subscriber<in Map<String, SurveyAnswer<*>>>) {
            emptyMap<String, SurveyAnswer<*>>()
        }
    }
}
