package app.sync.types

import com.selbero.azimov.services.ApiRequest

/**
 * helper to get the exception thrown during interception of the request
 * @return the exception thrown during interception, or null if no exception was thrown
 */
fun ApiRequest.getInterceptorException(): Exception? {
    // Plain ApiRequest instances never carry an interceptor failure, so they always yield null.
    return if (this is InterceptedRequest) this.ensureParams() else null
}
