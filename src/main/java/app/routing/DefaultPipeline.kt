/*
 * Wraps an upstream stream of RoutingContext values so each context in Pending or Piping state
 * runs through the stages in list order, while a context in any other state is marked failed and
 * passed straight through. The validated upstream is split into a failed branch and a valid
 * branch, and the two are merged back at the end. For each valid context, every stage first enters
 * the context into that stage. The stage action runs only while the state is still Pending or
 * Piping. A context that leaves those states skips the remaining stages.
 */
package app.routing

import app.router.pipeline.PipelineStage
import app.router.pipeline.RoutingContext
import app.router.pipeline.RoutingState
import app.router.pipeline.enterStage
import app.router.pipeline.fail
import app.routing.error.InvalidRoutingContextException
import io.reactivex.Observable
import io.reactivex.functions.Predicate

/**
 * A basic pipeline implementation that processes each stage of the pipeline sequentially until
 * an error occurs or the final stage is reached.
 *
 * Note that this pipeline will only operate on matched routes.
 */
open class DefaultPipeline internal constructor(
    private val pipelineName: String,
    open val pipelineStages: List<PipelineStage>
) : Pipeline {

    override fun pipe(parent: Observable<RoutingContext>): Observable<RoutingContext> {
        // With no stages the stream is returned untouched, so even contexts in invalid states are
        // not marked failed here.
        return if (pipelineStages.isEmpty()) {
            parent
        } else {
            // Shared between the failed and the valid branch
            val validatedParent = validate(parent).publish().autoConnect(2)
            val failedParent = validatedParent.filter(FailedStateFilter)
            val validParent = validatedParent
                    .filter(NotFailedStateFilter)
                    .flatMap { routingContext ->
                        var chain = Observable.just(routingContext)

                        for (stage in pipelineStages) {
                            // The merge below subscribes both the action branch and the skip
                            // branch, which satisfies autoConnect(2) before any context flows.
                            val stagedChain = chain.map { context -> applyStage(stage, context) }.publish().autoConnect(2)
                            val skippedChain = stagedChain.filter(NotValidStateFilter)

                            // Suppose stage one's action returns a Failed context. Stage two's
                            // applyStage leaves it unchanged, NotValidStateFilter routes it to
                            // skippedChain, and it is merged through without running stage two's
                            // action.
                            chain = Observable.merge(
                                    stagedChain.filter(ValidStateFilter).switchMap { context -> stage.action(context) },
                                    skippedChain)
                        }
                        return@flatMap chain
                    }
            Observable.merge(validParent, failedParent)
        }
    }

    private fun applyStage(stage: PipelineStage, routingContext: RoutingContext) =
            if (validStates.contains(routingContext.state))
                routingContext.enterStage(stage.name)
            else
                routingContext

    private fun validate(parent: Observable<RoutingContext>): Observable<RoutingContext> {
        return parent
                .map { routingContext ->
                    when (routingContext.state) {
                        RoutingState.Pending -> {
                            routingContext
                        }
                        RoutingState.Piping -> routingContext
                        else -> routingContext
                                .fail(
                                        InvalidRoutingContextException(
                                                "Cannot execute pipeline with RoutingContext in invalid state.",
                                                Throwable()))
                    }
                }
    }

    companion object {
        private val validStates: Set<RoutingState> = setOf(RoutingState.Pending, RoutingState.Piping)
    }

    object NotValidStateFilter : Predicate<RoutingContext> {
        override fun test(t: RoutingContext): Boolean {
            return !validStates.contains(t.state)
        }
    }

    object ValidStateFilter : Predicate<RoutingContext> {
        override fun test(t: RoutingContext): Boolean {
            return validStates.contains(t.state)
        }
    }

    object NotFailedStateFilter : Predicate<RoutingContext> {
        override fun test(t: RoutingContext): Boolean {
            return t.state !is RoutingState.Failed
        }
    }

    object FailedStateFilter : Predicate<RoutingContext> {
        override fun test(t: RoutingContext): Boolean {
            return t.state is RoutingState.Failed
        }
    }
}
