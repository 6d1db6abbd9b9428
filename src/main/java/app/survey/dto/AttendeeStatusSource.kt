/*
 * Wraps the attendee API's login check in a Single, then converts it to an Observable that emits
 * one Boolean and completes. The check runs on each subscription, not when the object is built.
 */
package app.survey.dto

import com.selbero.azimov.services.AttendeeApi
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe

open class AttendeeStatusSource(
    private val attendeeApi: AttendeeApi = AttendeeApi.getInstance()
) {
    open fun observeAttending(): Observable<Boolean> {
        return Single.create(object : SingleOnSubscribe<Boolean> {
            override fun subscribe(it: SingleEmitter<Boolean>) {
                it.onSuccess(attendeeApi.hasAttendeeLogin())
            }
        })
            .toObservable()
    }
}
