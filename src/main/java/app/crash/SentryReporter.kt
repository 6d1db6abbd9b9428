/*
 * Implements the crash reporter interface by storing custom keys as tags on the Sentry context.
 * The client is created once, while the object is constructed, and only when the app is neither in
 * debug mode nor built debuggable. In every other case the client is null and each call does
 * nothing.
 */
package app.crash

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import app.crash2.CrashReporter
import app.info.DebugSettings
import com.selbero.azimov.R
import io.sentry.Sentry
import io.sentry.android.AndroidSentryClientFactory

class SentryReporter(private val context: Context) : CrashReporter {

    private val client = if (!DebugSettings.getInstance().isDebugMode && !isDebuggable()) {
        val dsn = context.getString(R.string.sentry_dsn)
        Sentry.init(dsn, AndroidSentryClientFactory(context))
    } else {
        null
    }

    override fun setCustomKey(key: String, value: Any) {
        client?.context?.addTag(key, value.toString())
    }

    /**
     * Sends nothing. It removes the tag stored under the key, and callers use it to clear a value
     * that is absent.
     */
    override fun logMessage(key: String) {
        client?.context?.removeTag(key)
    }

    private fun isDebuggable(): Boolean {
        return try {
            val pi: PackageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            // Tests the FLAG_DEBUGGABLE bit of the installed package. If the package cannot be
            // found, the app counts as not debuggable.
            pi.applicationInfo!!.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }
    }
}
