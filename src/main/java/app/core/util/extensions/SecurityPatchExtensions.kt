/*
 * Parses Build.VERSION.SECURITY_PATCH as a yyyy-MM-dd date and compares it with a cut-off; any
 * check that cannot complete answers false.
 */
package app.core.util.extensions

import android.os.Build
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Checks the device's security patch level against a minimum date.
 */
object SecurityPatchExtensions {

    /**
     * True when the device on [sdkInt] reports a security patch dated [minDate] or later; a
     * device that reports none, or one that can't be read, is taken as un-patched.
     */
    @JvmStatic
    fun isPatchSupported(sdkInt: Int, minDate: Date): Boolean {
        // The patch field is only present from VERSION_CODES.M on, so lower levels answer false
        // before reading it.
        if (sdkInt < Build.VERSION_CODES.M) {
            return false
        }
        val patch = Build.VERSION.SECURITY_PATCH
        if (patch.isNullOrBlank()) {
            return false
        }
        return try {
            // The date is parsed at local midnight. For example, patch "2021-05-01" against a
            // minDate of that same midnight is not before it, so the answer is true.
            val date = SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(patch)
            date != null && !date.before(minDate)
        } catch (e: ParseException) {
            false
        }
    }
}
