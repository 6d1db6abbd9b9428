package app.router.pipeline

import f.a.r

/**
 * Unlike Route, a stage action returns a stream, so a stage can complete asynchronously.
 */
data class PipelineStage(val name: String, val action: (ctx: RoutingContext) -> r<RoutingContext>)
