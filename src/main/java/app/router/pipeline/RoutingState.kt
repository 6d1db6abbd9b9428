package app.router.pipeline

/**
 * Describes the state of the scope definition.
 */
sealed class RoutingState {
    /** Signifies that the scope represents the current route execution instance. */
    object Routing : RoutingState()

    /** Signifies that the routing operation is currently in establishing dependencies and steps necessary to block completion. */
    object Piping : RoutingState()

    /** Signifies that the context instance has been halted and was not able to be routed. */
    object Cancelled : RoutingState()

    /** Signifies that the context instance was pushed a valid route successfully. */
    object Finished : RoutingState()

    /** Signifies that the routing context failed with an optional error. */
    data class Failed(val error: Throwable?): RoutingState()

    /** Baseline state that should only appear for a context factory method. */
    object Initial: RoutingState()

    /** Signifies that the routing context is pending resolution. */
    object Pending: RoutingState()
}
