package app.crash2

/**
 * Represents a crash handler that can be used to handle
 * uncaught exceptions.
 */
interface CrashHandler : CrashReporter, Thread.UncaughtExceptionHandler {

    /**
     * Add a crash reporter
     */
    fun addCrashReporter(crashReporter: CrashReporter): Unit
}
