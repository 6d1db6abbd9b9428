/*
 * Marks a contact-me response successful only when requestSuccess equals "Success" exactly; any
 * other value, a case difference included, gives false.
 */
package app.proxy.contact

import app.resources.ContactMeResult
import proxy.contactme.ProxySubmitContactMeResponse
import io.reactivex.functions.Function

object ContactMeSuccessMapper : Function<ProxySubmitContactMeResponse, ContactMeResult> {
    override fun apply(response: ProxySubmitContactMeResponse): ContactMeResult {
        return ContactMeResult(response.requestSuccess == "Success")
    }
}
