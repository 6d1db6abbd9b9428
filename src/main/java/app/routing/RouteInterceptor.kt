package app.routing

import app.router.pipeline.RoutingContext
import io.reactivex.Observable

/**
 * Interceptors are used to allow for interception of routing events.
 * This can either be with imperative execution for applications that require specific prerequisites
 * or for reactive execution to update reactive behaviors, i.e. injecting external data into flows etc.
 */
interface RouteInterceptor {
    /**
     * Called for each routing event; returns the context to continue with.
     */
    fun process(ctx: RoutingContext): RoutingContext
    /**
     * Stream form of process for reactive flows of contexts.
     */
    fun processStream(stream: Observable<RoutingContext>): Observable<RoutingContext>
}
