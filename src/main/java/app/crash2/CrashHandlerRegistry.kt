package app.crash2

import java.util.LinkedHashSet
import java.util.concurrent.Executor

/**
 * The crash handler registry that manages all the crash handlers
 */
class CrashHandlerRegistry(private val executor: Executor) : CrashHandler {

    /**
     * Represents the handlers
     */
    private val handlers = LinkedHashSet<Thread.UncaughtExceptionHandler>()

    /**
     * Represents the crash reporters
     */
    private val crashReporters = LinkedHashSet<CrashReporter>()

    /**
     * Gets the default uncaught exception handler
     */
    private val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()

    /**
     * Installs itself as soon as it is built, keeping the previous default so crashes still reach
     * it at the end.
     */
    init {

        // Set the default uncaught exception handler
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    /**
     * Add a crash reporter
     */
    override fun addCrashReporter(crashReporter: CrashReporter) {
        synchronized(crashReporters) {

            // Check if added
            if (crashReporters.contains(crashReporter)) {
                // Each reporter may be registered only once; a second registration throws instead
                // of duplicating dispatch.
                throw IllegalArgumentException("CrashReporter already registered")
            }

            // Add it
            crashReporters.add(crashReporter)
        }

        // Install again as the default handler
        installAsDefaultHandler()
    }

    /**
     * Uncaught exception handler
     *
     * @param thread The thread that threw the exception
     * @param exception The exception
     */
    override fun uncaughtException(thread: Thread, exception: Throwable) {

        // Check if too many loops
        var loopIndex = 0
        // Counts the frames that belong to this class on the crashing thread's stack. More than
        // one means handling re-entered itself, and it stops rather than recursing without end.
        for (element in thread.stackTrace) {

            // Increase index if this class has been called
            loopIndex += if (element.className == CrashHandlerRegistry::class.java.name) {
                1
            } else {
                0
            }

            // Break uncaught exception, this has caused an infinite loop.
            if (loopIndex > 1) {
                return
            }
        }

        // Call each handler, stopping at the first one that fails
        for (handler in handlers) {
            // If a chained handler throws, the default handler receives that new error and the
            // remaining handlers are skipped. The default handler then also gets the original
            // exception below.
            try {
                handler.uncaughtException(thread, exception)
            } catch (e: Throwable) {
                // Use the default handler
                defaultHandler?.uncaughtException(thread, e)

                // Break the loop
                break
            }
        }

        // Use the default handler
        defaultHandler?.uncaughtException(thread, exception)
    }

    /**
     * Installs this as the default exception handler
     */
    private fun installAsDefaultHandler() {
        // Get the current uncaught exception handler
        val currentHandler = Thread.getDefaultUncaughtExceptionHandler()

        // Make sure that it's not this handler
        val nextHandler = if (null != currentHandler) {
            // Check if this handler
            val isThis = currentHandler === this

            // Check if this handler
            if (isThis) {
                // The current handler is never chained to itself, which would loop on every crash.
                null
            } else {
                currentHandler
            }
        } else {
            null
        }

        // Check if we should add the handler
        if (nextHandler != null) {
            // Any handler set by other code since the last install is captured into the chain
            // before this one takes over again.
            synchronized(handlers) {
                handlers.add(nextHandler)
            }
        }

        // Now set this as the default
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    /**
     * {@inheritDoc}
     */
    override fun logMessage(message: String) {
        // Dispatch the log message
        dispatch { crashReporter ->
            crashReporter.logMessage(message)
        }
    }

    /**
     * {@inheritDoc}
     */
    override fun setCustomKey(key: String, value: Any) {
        // Dispatch the custom key
        dispatch { crashReporter ->
            crashReporter.setCustomKey(key, value)
        }
    }

    /**
     * Dispatches the given action to all the crash reporters
     */
    private fun dispatch(action: (CrashReporter) -> Unit) {
        // The snapshot is taken under the lock, so reporters added later do not affect a dispatch
        // already queued. The reporters themselves run on the executor, outside the lock.
        synchronized(crashReporters) {

            // Gets a snapshot of the crash reporters
            val snapshot = crashReporters.toSet()

            // Throw all to the executor
            executor.execute {

                // Loop through all the snapshot crash reporters
                for(crashReporter in snapshot) {

                    // Call the action
                    action(crashReporter)
                }
            }
        }
    }
}
