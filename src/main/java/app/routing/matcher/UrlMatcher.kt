/*
 * Contract that turns a URI into a match flag plus extracted parameters.
 */
package app.routing.matcher

import java.net.URI

interface UrlMatcher {

    companion object UrlMatcherHolder

    fun match(url: URI): URLMatcherResult
}
