/*
 * Holds the top-level router that chooses among the legacy, event and any custom routers by URL
 * matcher. initialize must run first. It builds a router from each RouteBuilder and stores the
 * combined MatchingRouter. Until then, both dispatch methods throw IllegalStateException.
 */
package app.routing

import app.core.ResultCallback
import app.router.pipeline.RoutingContext
import app.routing.matcher.EventUrlMatcher
import app.routing.matcher.GenericUrlMatcher
import app.routing.matcher.UrlMatcher

class RouterComponent: EventRouter, ResultCallback {
    /**
     * Null until initialize runs; a second initialize replaces it with a freshly built router.
     */
    private var router: EventRouter? = null
    private val legacyRoutes = RouteBuilder()
    private val eventRoutes = RouteBuilder()
    private val customRouters = mutableMapOf<UrlMatcher, EventRouter>()

    override fun initialize() {
        router = RouterComponentFactory.createRouter(legacyRoutes.buildLegacyRouter(), eventRoutes.buildEventRouter(), customRouters)
    }

    override fun dispatch(routingContext: RoutingContext, handler: (ctx: RoutingContext) -> Unit) {
        return (router ?: throw IllegalStateException("Calling route before RouterComponent has been initialized.")).dispatch(routingContext, handler)
    }

    override fun dispatchWithParams(
        url: String,
        contextData: Map<String, Any?>,
        handler: (ctx: RoutingContext) -> Unit
    ) {
        return (router ?: throw IllegalStateException("Calling route before RouterComponent has been initialized."))
            .dispatchWithParams(url, contextData, handler)
    }

    companion object RouterComponentFactory {
        fun createRouter(legacyRouter: EventRouter, eventRouter: EventRouter, customRouters: Map<UrlMatcher, EventRouter>): EventRouter {
            val routeMap: Map<UrlMatcher, EventRouter> = mapOf(GenericUrlMatcher() to legacyRouter, EventUrlMatcher() to eventRouter)
            val routers = customRouters.toMutableMap()
            // Added after the custom entries, so a custom router stored under an equal matcher key
            // is replaced by the built-in one; iteration order stays custom, then generic, then
            // event.
            routers.putAll(routeMap)
            return MatchingRouter(routers.toMap())
        }
    }
}
