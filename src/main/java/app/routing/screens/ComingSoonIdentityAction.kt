/*
 * Returns the given context unchanged; ShowComingSoonRoute uses it as its route action.
 */
package app.routing.screens

import app.router.pipeline.RoutingContext

/**
 * Applies no action
 */
internal val ComingSoonIdentityAction = fun(routingContext: RoutingContext): RoutingContext {
    return routingContext
}
