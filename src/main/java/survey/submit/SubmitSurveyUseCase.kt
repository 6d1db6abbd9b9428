/*
 * Contract for submitting a SubmitDTO and streaming the outcomes of that submission.
 */
package survey.submit

import io.reactivex.Observable

interface SubmitSurveyUseCase {
    fun submit(submitSurveyDTO: SubmitDTO): Observable<SubmitResult>
}
