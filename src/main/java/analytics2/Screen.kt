/*
 * Describes a viewed screen; the activity is held weakly, so it may be gone by the time the screen
 * is tracked.
 */
package analytics2

import android.app.Activity
import java.lang.ref.WeakReference

data class Screen(
    val name: String,
    val title: String?,
    val path: String,
    val traits: Map<String, Any>,
    val category: String?,
    val weakActivity: WeakReference<Activity>
) {
    companion object
}
