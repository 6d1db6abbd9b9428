/*
 * Matches only URLs with no host. It always returns the URL, its scheme and the whole ASCII URL as
 * rawPath, plus any query parameters.
 */
package app.routing.matcher

import android.net.Uri
import java.net.URI

open class GenericUrlMatcher : UrlMatcher {
    override fun match(url: URI): URLMatcherResult {
        val matched = url.host == null
        val params = mutableMapOf<String, Any>(
            "baseURL" to url,
            "appCode" to url.scheme,
            "rawPath" to url.toASCIIString()
        )
        if (url.query != null) {
            val uri = Uri.parse(url.toASCIIString())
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
        return URLMatcherResult(matched, params.toMap())
    }
}
