/*
 * Contract for routing a request and handing the resulting RoutingContext to a completion
 * callback.
 */
package app.routing

import app.router.pipeline.RoutingContext

interface EventRouter {

    fun dispatch(context: RoutingContext, onComplete: (RoutingContext) -> Unit)

    fun dispatchWithParams(request: String, params: Map<String, Any?>, onComplete: (RoutingContext) -> Unit)
}
