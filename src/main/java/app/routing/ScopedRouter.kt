/*
 * Sends a routing context to the first scope that accepts it and runs that scope's pipelines on a
 * computation thread. It then invokes the matched Route's action on the main thread. The state
 * returned by each scope's process call decides the path: Failed moves on to the next scope,
 * Pending runs that scope, and any other state ends dispatch with a failure. Contexts that are
 * already Finished or Failed are rejected before any scope is tried. When the scope stream emits,
 * the handler is called once for each emitted context.
 */
package app.routing

import app.router.pipeline.Route
import app.router.pipeline.RoutingContext
import app.router.pipeline.RoutingState
import app.router.pipeline.fail
import app.router.pipeline.markFinished
import app.router.pipeline.markRouting
import app.routing.error.InvalidRoutingContextException
import app.routing.error.RouteMatchNotFoundException
import com.selbero.azimov.util.AppUtils
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.net.URI
import java.net.URISyntaxException

/**
 * A router implementation that implements the two-way pipeline design for RouteScopes.
 */
internal open class ScopedRouter(private val scopes: List<RouteInterceptor>) : EventRouter {

    override fun dispatch(routingContext: RoutingContext, handler: (RoutingContext) -> Unit) {

        // Finished and Failed contexts are refused up front so that a context is not routed a
        // second time.
        if (routingContext.state == RoutingState.Finished) {
            handler(routingContext.fail(InvalidRoutingContextException("Attempted to route with already-finished context")))
            return
        }

        if (routingContext.state is RoutingState.Failed) {
            handler(routingContext.fail(InvalidRoutingContextException("Attempted to route with already-failed context")))
            return
        }

        for (scope in scopes) {
            val scopeContext = scope.process(routingContext)

            when (scopeContext.state) {
                is RoutingState.Failed -> continue
                is RoutingState.Pending -> {
                    // subscribeOn moves the scope pipelines onto the computation scheduler, so
                    // dispatch can return before the handler runs. An error in the stream reaches
                    // the handler as the scope context failed with that error.
                    runScope(scope, scopeContext)
                            .subscribeOn(Schedulers.computation())
                            .subscribe(
                                    { handleRoute(it, handler) },
                                    { handler(scopeContext.fail(it)) })
                    return
                }
                else -> {
                    handler
                            .invoke(
                                    scopeContext.fail(
                                            InvalidRoutingContextException("expected RoutingContext in Matched or Failed state")))
                    return
                }
            }
        }

        handler(routingContext.fail(RouteMatchNotFoundException("could not find matching route")))
    }

    private fun handleRoute(routingContext: RoutingContext, handler: (RoutingContext) -> Unit) {

        when {

            // Error condition, the context is handed back unchanged
            routingContext.state is RoutingState.Failed || routingContext.state == RoutingState.Cancelled -> {
                handler(routingContext)
            }

            // Key lookup uses RouteScope's routeKey, so scopes must store the matched Route
            // under that same key.
            routingContext.data.containsKey(RouteScope.routeKey) &&
                    (routingContext.data[RouteScope.routeKey]) != null &&
                    (routingContext.data[RouteScope.routeKey] is Route) -> {

                // This cast cannot fail, because the branch condition already checked that the
                // value is a Route.
                val route = routingContext.data[RouteScope.routeKey] as Route

                // The action receives the context marked as routing, and its result is marked
                // finished whatever state the action returned.
                AppUtils.runOnMainThread(Runnable {
                    val complete = route
                            .action.invoke(routingContext
                            .markRouting())

                    // A failure state might be returned, since we can't really do
                    // anything about it at this point we'll no-op.
                    handler(complete.markFinished())
                })
            }

            else -> {
                // Reached when a context that is neither failed nor cancelled carries no Route
                // under routeKey.
                throw AssertionError("expected route in RouterContext object")
            }
        }
    }

    private fun runScope(scope: RouteInterceptor, routingContext: RoutingContext): Observable<RoutingContext> {
        return scope.processStream(Observable.just(routingContext))
    }

    override fun dispatchWithParams(url: String, contextData: Map<String, Any?>, handler: (RoutingContext) -> Unit) {

        // An unparsable URL is reported to the handler as a Failed context on the fixed error URI
        // and never reaches dispatch.
        val uri = try {
            URI(url)
        } catch (e: URISyntaxException) {
            handler(RoutingContext(errorUri, state = RoutingState.Failed(IllegalArgumentException("Invalid url"))))
            return
        }

        dispatch(
                RoutingContext(
                        uri,
                        data = contextData), handler)
    }

    companion object {
        private val errorUri = URI("app://error")
    }
}
