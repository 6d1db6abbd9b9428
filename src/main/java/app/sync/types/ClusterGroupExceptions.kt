package app.sync.types

import app.proxy.ProxyAlerter
import com.selbero.azimov.services.ApiRequest

/**
 * Returns the [ApiRequestException] thrown during interception after sending a proxy alert,
 * or null if the interception threw no such exception.
 */
fun ApiRequest.handleMissingClusterGroupException(): ApiRequestException? {
    // An alert goes out only for ApiRequestException, which getClusterGroup throws when no cluster
    // group is found; other failures return null without an alert.
    val exception = getInterceptorException()
    return if (exception is ApiRequestException) {
        ProxyAlerter().sendAlert()
        exception
    } else {
        null
    }
}
