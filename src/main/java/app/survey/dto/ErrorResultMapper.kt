package app.survey.dto

import app.survey.data.survey.SurveyResult
import io.reactivex.functions.Function

/**
 * Copies only the reason; other error details are not carried over.
 */
object ErrorResultMapper : Function<SurveyResult.Error, SurveyResultDTO.Error> {
    override fun apply(it: SurveyResult.Error): SurveyResultDTO.Error {
        return SurveyResultDTO.Error(it.reason)
    }
}
