/*
 * Contract for a sync step that reads an attendee status source and finishes as a Completable.
 */
package app.recommendation

import io.reactivex.Completable

interface AttendeeStatusSync {

    fun syncAttendeeStatus(attendeeStatus: AttendeeStatusSource): Completable
}
