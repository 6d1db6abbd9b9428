/*
 * Assembles the legacy and event deeplink routers and supplies the fallback action they share.
 * Each build method passes this builder's interceptors and routeAction to a factory method. That
 * factory puts the interceptors ahead of a fixed list of routes, which ends in a "*" route that
 * runs the fallback. routeAction turns the context's raw path into a fragment through Nav. If that
 * yields nothing, it retries with a first screen uri from the data, and otherwise marks the
 * context failed.
 */
package app.routing

import android.net.Uri
import app.router.pipeline.Route
import app.router.pipeline.RoutingContext
import app.router.pipeline.fail
import app.router.pipeline.markFinished
import app.routing.error.RouteMatchNotFoundException
import app.routing.screens.DebugRoute
import app.routing.screens.FirstScreenRoute
import app.routing.screens.PrefixedRoute
import app.routing.screens.ShowComingSoonRoute
import com.selbero.azimov.favorite2.Nav

class RouteBuilder {
    /**
     * Copied when a router is built, so interceptors added after a build call do not reach that
     * router.
     */
    private val interceptors = mutableListOf<RouteInterceptor>()

    fun buildLegacyRouter(): EventRouter {
        return RouteFactory.createLegacyRouter(interceptors, ::routeAction)
    }

    fun buildEventRouter(): EventRouter {
        return RouteFactory.createEventRouter(interceptors, ::routeAction)
    }

    /**
     * Resolves the raw path of the context into a fragment, falling back to the first screen uri when present.
     */
    private fun routeAction(ctx: RoutingContext): RoutingContext {
        // Requires a String under "rawPath"; a missing or non-String value makes this cast throw
        // instead of returning a failed context.
        val uri = Uri.parse(ctx.data["rawPath"] as String)

        val nav = Nav(uri)
        nav.createFragment()?.let { fragment ->
            val data = mapOf("fragment" to fragment)
            // withData keeps the current state and markFinished returns a Failed context
            // unchanged, so an earlier failure survives even with the fragment attached.
            return ctx.withData(data).markFinished()
        } ?: run {
            // Tried only when the raw path yields no fragment and the data carries a
            // firstScreenUri, whose value must then be a String.
            if (ctx.data.containsKey("firstScreenUri")) {
                val firstScreenUri = Uri.parse(ctx.data["firstScreenUri"] as String)
                val firstScreenNav = Nav(firstScreenUri)
                firstScreenNav.createFragment()?.let { _ ->
                    val data = mapOf("fragment" to firstScreenNav.createFragment())
                    return ctx.withData(data).markFinished()
                }
            }
            // Reached when neither uri produces a fragment; the returned context is Failed with
            // this exception as its error.
            return ctx.fail(RouteMatchNotFoundException("Unrecognized deeplink."))
        }
    }

    companion object RouteFactory {
        /**
         * A factory which builds an optional legacy router that will route all requests without a match to the default deeplink logic.
         *
         * @param overrideScopes An optional override collection of interceptors.
         * @param legacyAction The action to call for unmatched routes.
         * @return The built router.
         */
        fun createLegacyRouter(
            overrideScopes: List<RouteInterceptor>,
            legacyAction: (ctx: RoutingContext) -> RoutingContext
        ): EventRouter {
            // The three specific routes come first and the catch-all "*" route using legacyAction
            // comes last; this order is kept in the combined list.
            val routes = listOf(
                DebugRoute(),
                ShowComingSoonRoute(),
                FirstScreenRoute(),
                PrefixedRoute("", route = Route("*", "Routes all legacy deeplinks to the existing deeplink processor", legacyAction))
            )

            // The interceptors precede all routes in the single list given to ScopedRouter.
            val router = ScopedRouter(overrideScopes.plus(routes).toList())
            return router
        }

        /**
         * A factory which builds the router for event routes.
         */
        fun createEventRouter(
            overrideScopes: List<RouteInterceptor>,
            eventAction: (ctx: RoutingContext) -> RoutingContext,
        ): EventRouter {
            // One named pipeline whose actions are handed over in exactly this order.
            val routes = listOf(
                DefaultPipeline(
                    "Event Selection Pipeline",
                    listOf(
                        EventRoutes.actions.eventExistsAction(),
                        EventRoutes.actions.comingSoonAction(),
                        EventRoutes.actions.loginRequiredAction(),
                        EventRoutes.actions.currentEventAction(),
                        EventRoutes.actions.deselectEventAction(),
                        EventRoutes.actions.selectEventAction(),
                        EventRoutes.actions.firstScreenAction(),
                    )
                ),
            )

            // Puts the pipeline under an empty prefix together with a "*" route that hands
            // contexts to eventAction, which is routeAction when built through buildEventRouter.
            val route = PrefixedRoute("", routes, Route("*", "Routes all event deeplinks to the existing deeplink processor", eventAction))
            val router = ScopedRouter(overrideScopes.plus(route).toList())
            return router
        }
    }
}
