/*
 * Retrofit declaration of the contact-me call, which POSTs the request as JSON to
 * v1/contact_me/{event_code} with the event code put into the path, and returns the response as an
 * RxJava Observable.
 */
package app.proxy.contact

import proxy.contactme.ProxySubmitContactMeRequest
import proxy.contactme.ProxySubmitContactMeResponse
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path

interface ContactMeApi {
    @Headers("Content-Type: application/json; charset=utf-8")
    @POST("v1/contact_me/{event_code}")
    fun postContactMe(@Body request: ProxySubmitContactMeRequest,
                      @Path("event_code") eventCode: String
    ): Observable<ProxySubmitContactMeResponse>
}
