package app.routing

import app.router.pipeline.RoutingContext
import io.reactivex.Observable

/**
 * A pipeline represents a series of actions that will be executed in response to a matching
 * event being dispatched. Pipelines are linked to routes through a [RouteScope].
 *
 * Pipelines are given the opportunity to respond to all events. This means that pipeline
 * implementations must be very careful to only respond to events they expect to see.
 */
interface Pipeline {
    /**
     * Receives every event on the stream, so implementations must filter out contexts they do not
     * handle.
     */
    fun pipe(parent: Observable<RoutingContext>): Observable<RoutingContext>
}
