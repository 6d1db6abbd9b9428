package app.crash2

/**
 * Represents a crash reporter that can be used to log crashes
 */
interface CrashReporter {

    /**
     * Log a message to the crash reporter
     */
    fun logMessage(message: String)

    /**
     * Sets a custom key value
     */
    fun setCustomKey(key: String, value: Any)
}
