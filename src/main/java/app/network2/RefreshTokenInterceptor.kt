/*
 * Catches 401 responses, refreshes the session token through a separate client, and then retries
 * the original request once with the current token. The init block builds that separate client
 * with pinning, app info headers, the access token and the refresh authenticator, so that the
 * refresh call carries the same headers. Refresh runs inside a lock on this interceptor. A request
 * whose token has already been replaced skips the refresh and goes straight to the retry.
 */
package app.network2

import android.net.Uri
import app.attendee.sync.currentEventBaseAccount
import app.attendee.sync.AttendeeProfileManager
import app.attendee.sync.AuthSession
import app.attendee.sync.JsonAuthSession
import app.info.AppInfoProvider
import com.google.gson.JsonObject
import com.selbero.azimov.services.JsonResponseHandler
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response

internal class RefreshTokenInterceptor(
    private val userManager: AttendeeProfileManager,
    private val appInfoProvider: AppInfoProvider,
    private val accessTokenInterceptor: AccessTokenInterceptor,
    private val baseUrl: String?,
    private val saveProfileCompat: JsonResponseHandler
) : Interceptor {

    private val client: OkHttpClient

    init {
        val b = HttpClientConfig.Builder()
        b.addCertificatePinning()
        b.addAppInfoInterceptor(appInfoProvider)
        b.addAccessTokenInterceptor(userManager)
        b.addTokenRefreshAuthenticator(userManager)
        client = b.build()
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalReq = chain.request()

        // Takes the token out of the header value, for example "Bearer abc" becomes "abc", so it
        // can be compared with the stored token.
        val oldToken = originalReq.header("Authorization")?.replace("Bearer", "")?.trim()

        var response = chain.proceed(originalReq)
        if (response.code() == 401) {
            // The body of the 401 response is closed before the request is sent again, so its
            // connection is released.
            response.body()?.close()

            // If several requests fail together, they refresh one at a time. Later threads see a
            // changed token and do not refresh again.
            synchronized(this) {
                userManager.currentEventBaseAccount()
                    // check if token is still the one from original request
                    ?.takeIf { it.token == oldToken }
                    ?.let { eventAccount ->
                        val requestRefreshResponse = refreshToken(eventAccount)
                        // A failed refresh returns the refresh response itself to the caller in
                        // place of the original 401.
                        when (requestRefreshResponse.isSuccessful) {
                            false -> {
                                // refresh failed: reset the session on client errors and skip the retry
                                if (requestRefreshResponse.code() in 400..499) {
                                    // A 4xx refresh failure clears the user's session; a 5xx
                                    // failure only returns the response.
                                    userManager.reset()
                                }
                                return requestRefreshResponse
                            }
                            else -> Unit
                        }
                    }
            }

            // Adds the token that is current now and proceeds through the chain a second time.
            response = accessTokenInterceptor.intercept(chain)
        }
        return response
    }

    private fun refreshToken(e: JsonAuthSession): Response {
        val url = Uri.parse(baseUrl)
            .buildUpon()
            .path("/v1/live/authenticate/")
            .build()
            .toString()

        val builder = Request.Builder()
        builder.url(url)
        builder.post(buildRefreshBody(e))

        val response = client.newCall(builder.build()).execute()

        // Only a successful response is handed, together with the event code, to
        // saveProfileCompat, and only when an event code exists.
        if (response.isSuccessful) {
            appInfoProvider.info.eventCode?.let {
                saveProfileCompat.parseResponse(it, response)
            }
        }

        return response
    }

    /**
     * Produces the JSON body {"token": ..., "refresh": ...} from the session.
     */
    private fun buildRefreshBody(e: AuthSession): RequestBody {
        val json = JsonObject()
        json.addProperty("token", e.token)
        json.addProperty("refresh", e.refreshToken)

        return RequestBody.create(
            HttpClientConfig.jsonMediaType,
            json.toString()
        )
    }
}
