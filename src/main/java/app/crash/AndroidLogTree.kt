/*
 * Passes Timber log calls on to android.util.Log, but only at WARN and ERROR priority. A null tag
 * is replaced with a fixed placeholder, and the throwable is passed along only when one is
 * present.
 */
package app.crash

import android.annotation.SuppressLint
import android.util.Log
import timber.log.Timber

/**
 * [Timber.Tree] that logs warnings and errors using the built-in [android.util.Log] methods.
 */
class AndroidLogTree : Timber.Tree() {

    @SuppressLint("LogNotTimber")
    override fun log(priority: Int, tag: String?, message: String, t: Throwable?) {

        val safeTag: String = tag ?: "NO_TAG"

        // Any other priority matches no branch, so verbose, debug, info and assert messages are
        // dropped.
        when (priority) {
            Log.WARN -> {
                if (t == null) {
                    Log.w(safeTag, message)
                } else {
                    Log.w(safeTag, message, t)
                }
            }
            Log.ERROR -> {
                if (t == null) {
                    Log.e(safeTag, message)
                } else {
                    Log.e(safeTag, message, t)
                }
            }
        }
    }
}
