/*
 * Passes contact requests straight to the service without changing the arguments, and moves
 * subscription onto the IO scheduler.
 */
package app.contactme.repository

import app.resources.ContactMeResult
import app.contactme.service.ContactMeService
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

internal open class ContactMeRepositoryImpl(
    private val service: ContactMeService
) : ContactMeRepository {

    override fun contactMe(
        objId: String?,
        subtype: String?,
        contactMeReason: String?
    ): Observable<ContactMeResult> {
        // Because of subscribeOn, subscribing to the service's Observable happens on an IO thread,
        // so results arrive there unless the caller switches threads.
        return service
            .contactMe(
                objId,
                subtype,
                contactMeReason
            )
            .subscribeOn(Schedulers.io())
    }
}
