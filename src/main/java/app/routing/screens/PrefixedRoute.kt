package app.routing.screens

import app.router.pipeline.Route
import app.router.pipeline.RoutingContext
import app.router.pipeline.RoutingState
import app.router.pipeline.fail
import app.routing.Pipeline
import app.routing.RouteScope

open class PrefixedRoute(prefix: String, pipelines: List<Pipeline> = emptyList(), route: Route) :
    RouteScope(prefix, pipelines, listOf(route)) {
    /**
     * Fails when the path does not start with this scope's prefix; otherwise marks the routing context
     * as pending and stores this scope and its routes in the context data.
     */
    override fun process(routingContext: RoutingContext): RoutingContext {
        // Plain string prefix test, so "/debugger" also passes the "/debug" scope.
        if (!routingContext.path.startsWith(scopePrefix)) {
            return routingContext.fail(Throwable("could not find match for path"))
        }
        // The new context links back to the incoming one, and its data adds this scope and its
        // route, which the router runs once the pipelines are through.
        return RoutingContext(
            routingContext,
            RoutingState.Pending,
            hashMapOf(scopeKey to this, routeKey to this.routes.first())
        )
    }
}
