/*
 * Reports whether the attendee API holds an attendee login, as an Observable that emits one value
 * and then completes.
 */
package app.recommendation

import com.selbero.azimov.services.AttendeeApi
import io.reactivex.Observable
import io.reactivex.Single

open class AttendeeStatusSource internal constructor(
    private val attendeeApi: AttendeeApi =
        AttendeeApi.getInstance()
) {

    open fun isAttending(): Observable<Boolean> {
        // Single.create runs this check only on subscription, so each subscriber gets a fresh
        // answer.
        return Single.create<Boolean> { state -> state.onSuccess(attendeeApi.hasAttendeeLogin()) }
            .toObservable()
    }
}
