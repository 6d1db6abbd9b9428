/*
 * Plain Exception subclass; message and cause both default to null.
 */
package app.sync.types

class ApiRequestException(message: String? = null, cause: Throwable? = null) :
    Exception(message, cause)
