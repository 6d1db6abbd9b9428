/*
 * Routes paths starting with /testing_show_all_pids through one pipeline stage that turns on
 * isComingSoonShown. Its route, with path *, uses an identity action that leaves the context
 * unchanged.
 */
package app.routing.screens

import app.router.pipeline.PipelineStage
import app.router.pipeline.Route
import app.routing.DefaultPipeline

class ShowComingSoonRoute(

) : PrefixedRoute(
    prefix = "/testing_show_all_pids",
    pipelines = listOf(
        DefaultPipeline(
            pipelineName = "Show coming soon event pipeline",
            pipelineStages = listOf(
                PipelineStage("Set show coming soon to true", ShowComingSoonAction)
            )
        )
    ),
    route = Route(
        path = "*",
        description = "Route to disable the coming soon restriction",
        action = ComingSoonIdentityAction
    )
)
