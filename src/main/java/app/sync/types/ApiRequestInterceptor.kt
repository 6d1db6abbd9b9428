package app.sync.types

import com.selbero.azimov.services.ApiRequest
import java.util.concurrent.ExecutionException

/**
 * Runs before an ApiRequest executes; throwing stops the request from being sent.
 */
interface ApiRequestInterceptor {
    /**
     * Intercepts a given API request and applies any modifications or processing
     * before the request is executed.
     *
     * @param apiRequest The API request to be intercepted and modified.
     */
    @Throws(ApiRequestException::class, InterruptedException::class, ExecutionException::class)
    fun interceptRequest(apiRequest: ApiRequest)
}
