package app.sync.types

import app.proxy.ProxyAlerter
import com.selbero.azimov.services.ApiRequest

/**
 * Returns the [ApiRequestException] thrown during the request's interception after sending a proxy alert,
 * or null if the interception threw no such exception.
 */
fun getMissingClusterGroupException(request: ApiRequest): ApiRequestException? {
    // An alert goes out only for ApiRequestException, which getClusterGroup throws when no cluster
    // group is found; other failures return null without an alert.
    val exception = request.getInterceptorException()
    return if (exception is ApiRequestException) {
        ProxyAlerter().sendAlert()
        exception
    } else {
        null
    }
}
