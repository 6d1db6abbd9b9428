/*
 * Turns any error from the contact-me call into an unsuccessful result, whatever the throwable.
 */
package app.proxy.contact

import app.resources.ContactMeResult
import io.reactivex.functions.Function

object ContactMeErrorMapper : Function<Throwable, ContactMeResult> {
    override fun apply(t: Throwable): ContactMeResult {
        return ContactMeResult(false)
    }
}
