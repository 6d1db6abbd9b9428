/*
 * Hands a context to the first router whose UrlMatcher matches its URL and adds the match
 * parameters to the context data. If no matcher matches, the handler receives a failed context.
 * Matchers are tried in the map's iteration order, so when matchers overlap that order decides
 * which router wins.
 */
package app.routing

import app.router.pipeline.RoutingContext
import app.router.pipeline.RoutingState
import app.router.pipeline.fail
import app.routing.error.RouteMatchNotFoundException
import app.routing.matcher.UrlMatcher
import java.net.URI
import java.net.URISyntaxException

/**
 * A top-level router that takes multiple matchers as input and routes any routing request
 * that forwards the top-level scope to the given router.
 */
open class MatchingRouter(private val routers: Map<UrlMatcher, EventRouter>) : EventRouter {

    override fun dispatch(routingContext: RoutingContext, handler: (RoutingContext) -> Unit) {

        for ((matcher, router) in routers) {

            val match = matcher.match(routingContext.url)

            if (match.matched) {
                val output = routingContext
                        .withData(match.params)

                router.dispatch(output, handler)
                // Returning here stops the search, so only one router ever receives the context.
                return
            }
        }

        handler(routingContext
                .fail(
                        RouteMatchNotFoundException("No router found to process given route.")))
    }

    override fun dispatchWithParams(url: String, contextData: Map<String, Any?>, handler: (RoutingContext) -> Unit) {

        // An unparsable URL never reaches dispatch; the handler gets a Failed context on the fixed
        // error URI instead.
        val uri = try {
            URI(url)
        } catch (e: URISyntaxException) {
            handler(RoutingContext(errorUri, state = RoutingState.Failed(Throwable("Invalid path"))))
            return
        }

        dispatch(
                RoutingContext(
                        uri,
                        data = contextData), handler
        )
    }

    companion object {
        private val errorUri = URI("app://error")
    }
}
