/*
 * Declares the backend call that sends a contact request with an optional object id, subtype and
 * reason.
 */
package app.contactme.service

import app.resources.ContactMeResult
import io.reactivex.Observable

interface ContactMeService {
    fun contactMe(
        objId: String?,
        subtype: String?,
        contactMeReason: String?
    ): Observable<ContactMeResult>
}
