/*
 * Returns the routing context unchanged; DebugRoute uses it as its route action.
 */
package app.routing.screens

import app.router.pipeline.RoutingContext

internal val DebugIdentityAction = fun(routingContext: RoutingContext): RoutingContext {
    return routingContext
}
