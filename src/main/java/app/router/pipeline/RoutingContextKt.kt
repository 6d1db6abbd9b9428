package app.router.pipeline

/**
 * A marker method to finish the given routing context.
 * This performs a copy of the routing context and then sets the respective [RoutingState].
 * If the routing context is already marked as failed, then the same initial instance will be passed back as [RoutingState.Failed] is sticky.
 */
fun RoutingContext.markFinished(): RoutingContext =
    if (this.state is RoutingState.Failed)
        /**
         * Failed is sticky: finishing a failed context keeps the failure and its error instead of
         * reporting success.
         */
        this
    else
        RoutingContext(this, RoutingState.Finished)

/**
 * A marker method to finish the routing context with a cancellation reason.
 * This performs a copy of the routing context and sets the respective [RoutingState].
 * This also pushes the reason for cancellation into the data map for reference.
 *
 * @param reason The reason for the cancellation of the routing context.
 */
fun RoutingContext.cancelWithReason(reason: String) =
    RoutingContext(this, RoutingState.Cancelled, mapOf("cancellationReason" to reason))

/**
 * A marker method to finish the routing context with an error.
 * This performs a copy of the routing context and sets the respective [RoutingState].
 *
 * @param error An optional error which would be used in the case of a throw-related error.
 */
fun RoutingContext.fail(error: Throwable? = null): RoutingContext =
    RoutingContext(this, RoutingState.Failed(error))

/**
 * A marker method to update the scope state to the opening position within a pipeline.
 * The scope is copied with the updated state and the pipeline stage is cleared.
 */
fun RoutingContext.markRouting() = RoutingContext(
    this,
    RoutingState.Routing,
    mapOf("pipelineStage" to null)
    )

/*
 * A marker method to update the scope with the new pipeline stage.
 */
fun RoutingContext.enterStage(stageName: String) =
    RoutingContext(this, RoutingState.Piping,  mapOf("pipelineStage" to stageName))
