/*
 * Supplies the error stream that SurveySync forwards once sync is allowed.
 */
package app.survey.dto

import io.reactivex.Flowable

interface SurveyUseCase {
    fun getResult(): Flowable<SurveyResult.Error>
}
