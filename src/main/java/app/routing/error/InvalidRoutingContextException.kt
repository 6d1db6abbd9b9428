/*
 * Exception that carries a message and an optional cause, which defaults to null; as a data class,
 * its equality compares both.
 */
package app.routing.error

data class InvalidRoutingContextException(override val message: String, override val cause: Throwable? = null) : Exception(message, cause)
