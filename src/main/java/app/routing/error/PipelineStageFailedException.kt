/*
 * Exception data class whose message and nullable cause must both be passed.
 */
package app.routing.error

data class PipelineStageFailedException(override val message: String, override val cause: Throwable?) : Exception(message, cause)
