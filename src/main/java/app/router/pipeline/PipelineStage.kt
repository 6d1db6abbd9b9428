/*
 * Names a pipeline step whose action emits RoutingContext values reactively.
 */
package app.router.pipeline

import io.reactivex.Observable

data class PipelineStage(val name: String, val action: (ctx: RoutingContext) -> Observable<RoutingContext>)
