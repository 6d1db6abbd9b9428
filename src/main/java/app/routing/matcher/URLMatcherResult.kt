/*
 * Pairs a matcher's yes-or-no outcome with the parameters it pulled from the URL.
 */
package app.routing.matcher

data class URLMatcherResult(
    val matched: Boolean,
    val params: Map<String, Any>
)
