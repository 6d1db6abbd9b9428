package app.router.pipeline

/**
 * Defines a path and the corresponding action to take when that path is matched.
 */
data class Route(val path: String, val description: String, val action: (ctx: RoutingContext) -> RoutingContext)
