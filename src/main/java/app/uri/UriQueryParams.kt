package app.uri

import android.net.Uri

/**
 * Provides access to `Uri` query parameters.
 *
 * A parameter value defaults to an empty string: `?p` yields `{p=}`.
 *
 * Results are stable: iteration order corresponds to order in the original URI.
 */
object UriQueryParams {
    private const val DefaultAuthority = "abc"

    // Allow use with Uri values that have just a query and optional fragment
    // but are missing the authority.
    //
    // For example, `?p=value&x=y#frag`.
    //
    private fun prefixedUri(uri: Uri): Uri {
        // Prefixing a scheme makes a bare `?p=value#frag` parse as hierarchical, so query
        // accessors work; without it the query would not be parsed from a scheme-less string.
        return Uri.parse("$DefaultAuthority://$uri")
    }

    /**
     * Returns a `Map<String, String>` of query parameter names to values for the given `Uri`.
     */
    fun getQueryParameters(uri: Uri): Map<String, String> {
        val prependedUri = prefixedUri(uri)
        // Query accessors on an opaque Uri throw, so an opaque result returns an empty map
        // instead.
        if (prependedUri.isOpaque) {
            return emptyMap()
        }
        return prependedUri.queryParameterNames.associate { name ->
            val prmValue = prependedUri.getQueryParameter(name) ?: ""
            name to prmValue
        }
    }

    /**
     * Returns the value of the given query parameter, or null when the URI is not hierarchical.
     */
    fun getQueryParameter(uri: Uri, parameterName: String): String? {
        val prependedUri = prefixedUri(uri)
        // Returning null here avoids the exception `getQueryParameter` throws for opaque URIs.
        if (prependedUri.isOpaque) {
            return null
        }
        return prependedUri.getQueryParameter(parameterName)
    }
}
