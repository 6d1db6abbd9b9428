/*
 * Submits an answer in three steps: the mapper turns it into the repository model, the repository
 * saves it together with its linked objects, and the first save result is converted into an
 * AnswerResult.
 */
package app.survey.answer2

import app.survey.answer.SurveyRepository
import app.survey.answer.SurveyResult
import app.survey.cache.version.LinkedObject
import io.reactivex.Maybe

class AnswerSubmitter(
    private val answerRepository: SurveyRepository,
    private val answerTransformer: AnswerMapper)
    : AnswerProcessor {

    /**
     * Completes empty, emitting nothing, when the mapper returns null or when the save stream ends
     * without a value. Any upstream error becomes an Error wrapping an IllegalArgumentException
     * that names the DTO class; that error is built once, when the chain is assembled.
     */
    override fun submit(answerDTO: AnswerDto<*>): Maybe<AnswerResult> =
        Maybe.just(answerDTO)
            .flatMap { answerTransformer.toRepositoryAnswer(answerDTO)?.let { Maybe.just(it) } ?: Maybe.empty() }
            .flatMap { answer ->
                answerRepository.saveAnswer(answerDTO.surveyId,
                    answerDTO.linkedObjects.map { LinkedObject(it.type, it.id) },
                    answer)
                .firstElement()
                .map { result ->
                    when (result) {
                        is SurveyResult.Success -> AnswerResult.Success(answerDTO)
                        is SurveyResult.Error -> AnswerResult.Error(result.reason)
                    }
                }
            }
            .onErrorReturnItem(createError("Invalid answer ${answerDTO::class}"))

    private fun createError(message: String) : AnswerResult.Error =
        AnswerResult.Error(IllegalArgumentException(message))

}
