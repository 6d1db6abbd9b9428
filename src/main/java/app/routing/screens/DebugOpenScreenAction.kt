/*
 * Pipeline stage that starts the debug activity from the application context. It then returns the
 * context cancelled with a reason, wrapped in a one-item Observable.
 */
package app.routing.screens

import android.content.Intent
import app.router.pipeline.RoutingContext
import app.router.pipeline.cancelWithReason
import com.selbero.azimov.Controller
import com.selbero.azimov.debug.Debug_Activity
import io.reactivex.Observable

/**
 * Opens the debug screen with this action
 */
internal val DebugOpenScreenAction = fun(routingContext: RoutingContext): Observable<RoutingContext> {
    val intent = Intent(Controller.getAppContext(), Debug_Activity::class.java)
    // NEW_TASK is needed to launch from a non-activity context, and CLEAR_TASK with it clears any
    // existing task first.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
    Controller.getAppContext().startActivity(intent)
    return Observable.just(routingContext.cancelWithReason("Opened the debug screen"))
}
