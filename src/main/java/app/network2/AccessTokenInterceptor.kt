/*
 * Adds an Authorization header holding "Bearer " plus the current event account's token to each
 * outgoing request, replacing any earlier value, then passes the request on.
 */
package app.network2

import app.attendee.sync.currentEventBaseAccount
import app.attendee.sync.AttendeeProfileManager
import okhttp3.Interceptor
import okhttp3.Response

internal class AccessTokenInterceptor(
    private val userManager: AttendeeProfileManager
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val tag = userManager.currentEventBaseAccount()?.token
        val request = chain.request().newBuilder().apply {
            header("Authorization", "Bearer $tag")
        }
        return chain.proceed(request.build())
    }
}
