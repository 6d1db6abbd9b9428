/*
 * Matches URLs whose host is event and that have at least two path segments. Every result carries
 * baseURL and appCode. Matches also carry the first segment as eventCode, the text after it as
 * rawPath, and the query parameters.
 */
package app.routing.matcher

import android.net.Uri
import java.net.URI

open class EventUrlMatcher : UrlMatcher {
    override fun match(url: URI): URLMatcherResult {
        val uri = Uri.parse(url.toString())
        val eventUrl = uri.host == "event" && uri.pathSegments.size > 1
        val params = mutableMapOf<String, Any>("baseURL" to url, "appCode" to url.scheme)
        if (eventUrl) {
            val eventCode = uri.pathSegments[0]
            params["eventCode"] = eventCode
            params["rawPath"] = url.toASCIIString().substringAfter("//event/$eventCode")
            val query = url.query
            if (query != null) {
                val queryParams = uri.queryParameterNames.mapNotNull { param ->
                    if (param.contains('?')) return@mapNotNull null
                    else if (url.query.split("$param=").size > 2) {
                        param to uri.getQueryParameters(param)
                    } else {
                        param to uri.getQueryParameter(param).orEmpty()
                    }
                }.toMap()
                params.putAll(queryParams)
            }
        }
        return URLMatcherResult(eventUrl, params.toMap())
    }
}
