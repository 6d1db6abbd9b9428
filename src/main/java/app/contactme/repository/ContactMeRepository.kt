/*
 * Declares the contact-request call, taking three inputs that may each be null and returning
 * results as an Observable.
 */
package app.contactme.repository

import app.resources.ContactMeResult
import io.reactivex.Observable

interface ContactMeRepository {
    fun contactMe(
        objId: String?,
        subtype: String?,
        contactMeReason: String?
    ): Observable<ContactMeResult>

}
