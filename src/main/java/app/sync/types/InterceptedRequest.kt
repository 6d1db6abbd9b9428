package app.sync.types

import android.content.Context
import com.selbero.azimov.services.ApiRequest

/**
 * [ApiRequest] class that allows for interception of the request before it is executed.
 *
 * @param uri the URI of the request
 * @param apiRequestInterceptor the interceptor for the request
 */
class InterceptedRequest(
    context: Context,
    uri: String,
    private val apiRequestInterceptor: ApiRequestInterceptor
) : ApiRequest(context, uri) {

    // store of the last exception that was thrown during the interception
    private var lastException: Exception? = null

    /**
     * @return Returns the exception that was thrown during the interception, if any.
     */
    fun ensureParams(): Exception? = lastException

    /**
     * Runs the API request after attempting to intercept the request with the
     * [ApiRequestInterceptor]. If the interceptor throws an exception, the request
     * will fail and the exception will be stored. This will ensure that the request
     * will not be executed if the interceptor throws an exception to configure the request
     * - for example if an endpoint is requesting a value that is not yet set.
     *
     * @return true if the request was successful, false otherwise
     */
    override fun runRequest2(): Boolean {
        // The interceptor has to add its headers before super sends the request, or the request
        // goes out without them.
        try {
            apiRequestInterceptor.interceptRequest(this)
        } catch (e: Exception) {
            // Only the latest failure is kept; a later successful run does not clear it.
            lastException = e
            return false
        }
        return super.runRequest2()
    }
}
