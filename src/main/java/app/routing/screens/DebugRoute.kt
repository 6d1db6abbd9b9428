/*
 * Routes paths starting with /debug through one pipeline stage that opens the debug screen, with
 * an identity route action for path *. After the base prefix check, process cancels the context
 * once Loader reports the app initiated, unless it already failed.
 */
package app.routing.screens

import app.router.pipeline.PipelineStage
import app.router.pipeline.Route
import app.router.pipeline.RoutingContext
import app.router.pipeline.RoutingState
import app.router.pipeline.cancelWithReason
import app.routing.DefaultPipeline
import com.selbero.azimov.Loader

/**
 * This represents the debug route. The routing is cancelled when the loader flag is set.
 */
class DebugRoute() : PrefixedRoute(
    prefix = "/debug",
    pipelines = listOf(
        DefaultPipeline(
            pipelineName = "Debug screen pipeline",
            pipelineStages = listOf(
                PipelineStage("Open the full debug screen", DebugOpenScreenAction)
            )
        )
    ), route = Route(
        path = "*",
        description = "Routes to the debug screen",
        action = DebugIdentityAction
    )
) {
    override fun process(routingContext: RoutingContext): RoutingContext {
        val value = super.process(routingContext)

        // Example: with appInitiated true, a Pending context from super becomes cancelled, while a
        // Failed one passes through with its error intact.
        return if (Loader.appInitiated && value.state !is RoutingState.Failed) {
            value.cancelWithReason("The app is already initiated")
        } else {
            value
        }
    }
}
