package app.routing

import app.router.pipeline.Route
import app.router.pipeline.RoutingContext
import io.reactivex.Observable

/**
 * A route scope is a logical grouping of routes that have something in common.
 * For example, all app events might have the scope `app://app-events/` while
 * all campaigns events might be under the scope `app://campaigns/`.
 *
 * Scopes are the means by which common functionality is implemented for a group of routes.
 * For example, logging of all events might be implemented by creating a scope with
 * a pipeline that currently no-ops for all events.
 */
abstract class RouteScope internal constructor(
    /**
     * The scope prefix.
     */
    open val scopePrefix: String,

    /**
     * A list of pipelines registered to this scope.
     */
    private val pipelines: List<Pipeline>,

    /**
     * The list of routes registered within this scope.
     */
    val routes: List<Route>
) : RouteInterceptor {

    override fun processStream(parent: Observable<RoutingContext>): Observable<RoutingContext> {
        // With no pipelines the parent stream is handed back unchanged rather than producing
        // nothing.
        return if (pipelines.isEmpty()) {
            parent
        } else {
            // Each pipeline subscribes to the parent separately and outputs are interleaved, so
            // two pipelines that both pass a context through emit it twice.
            Observable
                    .fromIterable(pipelines)
                    .flatMap { it.pipe(parent) }
        }
    }

    /**
     * These keys are mutable vars shared by every scope, so changing one affects all routing
     * context lookups.
     */
    companion object {
        /**
         * Key used to store scope within the routing context data.
         */
        var scopeKey: String = "scope"

        /**
         * Key used to store the route within the routing context data.
         */
        var routeKey: String = "route"
    }
}
