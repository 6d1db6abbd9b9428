/*
 * Runtime exception that carries neither a message nor a cause.
 */
package app.match.loader

class UnsupportedApiException : RuntimeException()
