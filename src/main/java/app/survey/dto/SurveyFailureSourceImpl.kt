/*
 * Collects only the failures from two sources: the survey repository's survey stream and the
 * answer repository's sync stream. Each side filters out its errors, casts them and maps them to
 * the shared DTO error type. mergeWith then interleaves the two sides in arrival order, so the
 * result completes only after both sources complete.
 */
package app.survey.dto

import app.survey.answer.SurveyRepository as AnswerRepository2
import app.survey.answer.AnswerResult
import survey.item.SurveyRepository
import survey.item.SurveyResult
import app.survey.dto.SurveyResult as SurveyResultDTO
import io.reactivex.Flowable

class SurveyFailureSourceImpl(
    private val surveyRepository: SurveyRepository,
    private val answerRepository: AnswerRepository2
) : SurveyUseCase {

    /**
     * Successes are dropped, and nothing is emitted if neither repository reports an error.
     */
    override fun getResult(): Flowable<SurveyResultDTO.Error> {
        return surveyRepository.getSurveys()
            .filter(ErrorResultFilter)
            .cast(SurveyResult.Error::class.java)
            .map(ErrorResultMapper)
            .mergeWith(
                answerRepository.syncSurveys()
                    .filter(AnswerErrorFilter)
                    .cast(AnswerResult.Error::class.java)
                    .map(AnswerErrorMapper)
            )
    }
}
