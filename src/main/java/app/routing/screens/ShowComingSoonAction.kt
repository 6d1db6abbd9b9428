/*
 * Pipeline stage that sets the isComingSoonShown debug setting and shows a feedback message. It
 * then emits the finished context as a one-item Observable.
 */
package app.routing.screens

import app.router.pipeline.RoutingContext
import app.router.pipeline.markFinished
import app.info.DebugSettings
import com.selbero.azimov.feedback.Feedback
import io.reactivex.Observable

internal val ShowComingSoonAction = fun(routingContext: RoutingContext): Observable<RoutingContext> {
    DebugSettings.getInstance().isComingSoonShown = true
    Feedback.create().setMessage("Now showing coming soon").show()
    return Observable.just(routingContext.markFinished())
}
