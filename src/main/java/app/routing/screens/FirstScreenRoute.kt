/*
 * Routes paths under /first-screen through one pipeline whose stage comes from the EventRoutes
 * first-screen action, then runs firstScreenAction for path *. That action reads a firstScreenUri
 * string from the context data and builds a Nav from it. It finishes with the fragment Nav
 * creates, or fails with RouteMatchNotFoundException when the URI or the fragment is missing.
 */
package app.routing.screens

import android.net.Uri
import app.router.pipeline.Route
import app.router.pipeline.RoutingContext
import app.router.pipeline.fail
import app.router.pipeline.markFinished
import app.routing.DefaultPipeline
import app.routing.EventRoutes
import app.routing.error.RouteMatchNotFoundException
import com.selbero.azimov.favorite2.Nav

class FirstScreenRoute :
    PrefixedRoute(prefix = "/first-screen", pipelines = listOf(firstScreenPipeline), route = firstScreenRoute) {

    /**
     * The pipeline and route live in the companion because the superclass constructor call needs
     * them before any instance exists.
     */
    companion object FirstScreenCompanion {
        private val firstScreenPipeline = DefaultPipeline(
            pipelineName = "Get First Screen Pipeline",
            pipelineStages = listOf(EventRoutes.actions.firstScreenAction())
        )

        private val firstScreenRoute = Route(
            path = "*",
            description = "First Screen Route",
            action = this::firstScreenAction
        )

        private fun firstScreenAction(routingContext: RoutingContext): RoutingContext {
            if (!routingContext.data.containsKey("firstScreenUri")) {
                return routingContext.fail(
                    RouteMatchNotFoundException("Could not find first screen.")
                )
            }

            // The cast throws if the stored value is not a String.
            val firstScreenUri = routingContext.data["firstScreenUri"] as String
            val nav = Nav(Uri.parse(firstScreenUri))

            if (nav.createFragment() != null) {
                return routingContext.withData(mapOf("fragment" to nav.createFragment())).markFinished()
            }

            return routingContext.fail(
                RouteMatchNotFoundException("Could not find first screen.")
            )
        }
    }
}
