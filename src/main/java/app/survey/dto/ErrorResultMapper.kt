/*
 * Converts a survey.item error into the same-named app.survey.dto error type by copying its
 * reason; the import alias tells the two apart.
 */
package app.survey.dto

import survey.item.SurveyResult
import app.survey.dto.SurveyResult as SurveyResultDTO
import io.reactivex.functions.Function

object ErrorResultMapper : Function<SurveyResult.Error, SurveyResultDTO.Error> {
    override fun apply(it: SurveyResult.Error): SurveyResultDTO.Error {
        return SurveyResultDTO.Error(it.reason)
    }
}
