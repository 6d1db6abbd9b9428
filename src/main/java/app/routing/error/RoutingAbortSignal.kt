/*
 * Singleton exception with no message or cause, so every throw reuses one instance.
 */
package app.routing.error

object RoutingAbortSignal : Exception()
