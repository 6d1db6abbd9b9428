package app.survey.dto

import app.survey.data.answer.AnswerRepository2
import app.survey.answer.AnswerResult
import app.survey.data.survey.SurveyRepository
import app.survey.data.survey.SurveyResult
import io.reactivex.Flowable

class SurveyFailureSourceImpl(
    private val surveyRepository: SurveyRepository,
    private val answerRepository: AnswerRepository2
) : SurveyUseCase {

    /**
     * Only failures are surfaced: errors from the remote survey fetch and from answer sync are
     * both turned into Error DTOs.
     */
    override fun getResult(): Flowable<SurveyResultDTO.Error> {
        return surveyRepository.getRemoteSurveys()
            .b(ErrorResultFilter)
            .a(SurveyResult.Error::class.java)
            .e(ErrorResultMapper)
            .a(
                answerRepository.syncSurveys()
                    .b(AnswerErrorFilter)
                    .a(AnswerResult.AnswerError::class.java)
                    .e(AnswerErrorMapper)
            )
    }
}
