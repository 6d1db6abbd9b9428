/*
 * Emits the repository's error stream only when the sync setting is on and an attendee is logged
 * in, otherwise completing empty. The setting is read at each subscription inside Single.create,
 * and any failure in the chain becomes a final SurveyResult.Error.
 */
package app.survey.dto

import app.res.dimen.SurveySettings
import com.selbero.azimov.services.AttendeeApi
import io.reactivex.Observable
import io.reactivex.Single

/**
 * Syncs surveys from the repository when survey sync is enabled.
 */
open class SurveySync(
    private val repositoryUseCase: SurveyUseCase,
    private val config: SurveySettings
)
{
    open fun syncSurveys(attendeeApi: AttendeeApi = AttendeeApi.getInstance()): Observable<SurveyResult.Error> {

        // check for attendee login.
        return Single.create<Boolean> {
            it.onSuccess(config.surveysSyncEnabled)
        }
            .toMaybe()
            .filter { it }
            .filter { attendeeApi.hasAttendeeLogin() }
            .flatMapObservable { repositoryUseCase.getResult().toObservable() }
            .onErrorReturn { SurveyResult.Error(it) }
    }
}
