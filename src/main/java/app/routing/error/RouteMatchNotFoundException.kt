/*
 * Exception data class with a required message and a cause that defaults to null.
 */
package app.routing.error

data class RouteMatchNotFoundException(override val message: String, override val cause: Throwable? = null) :
    Exception(message, cause)
