/*
 * Answers a 401 by building a new POST from the failed request that carries the current account's
 * token and refresh token, and stops retrying after a set number of attempts.
 */
package app.network2

import app.attendee.sync.currentEventBaseAccount
import app.attendee.sync.AttendeeProfileManager
import app.attendee.sync.JsonAuthSession
import com.google.gson.JsonObject
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.Route

internal class TokenRefreshAuthenticator(
    private val userManager: AttendeeProfileManager
) : Authenticator {

    override fun authenticate(route: Route?, response: Response): Request? {
        // The count includes this response. For example, the first 401 counts 1, and after two
        // retries the count is 3, so null ends the retries.
        if (countPriorResponses(response) >= 3) {
            // enough attempts for refreshing token were made
            return null
        }

        // With no current account, null is returned and OkHttp gives back the 401 response.
        return userManager.currentEventBaseAccount()?.let { eventAccount ->
            val refreshRequest = response.request().newBuilder()
            refreshRequest.post(buildRefreshBody(eventAccount))
            // The raw token is sent without a "Bearer " prefix, and a null token is sent as an
            // empty value.
            refreshRequest.header("Authorization", eventAccount.token ?: "")
            refreshRequest.build()
        }
    }

    private fun buildRefreshBody(e: JsonAuthSession): RequestBody {
        val json = JsonObject()
        json.addProperty("refresh", e.refreshToken)
        json.addProperty("token", e.token)

        return RequestBody.create(
            HttpClientConfig.jsonMediaType,
            json.toString()
        )
    }

    /**
     * Walks the priorResponse links back to the first response.
     */
    private fun countPriorResponses(r: Response): Int {
        var result = 1
        var response = r.priorResponse()
        while (response != null) {
            result++
            response = response.priorResponse()
        }
        return result
    }

}
