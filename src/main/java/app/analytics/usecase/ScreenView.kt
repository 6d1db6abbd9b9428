package app.analytics.usecase

import android.app.Activity
import java.lang.ref.WeakReference

/**
 * The activity is held weakly so tracking does not keep it alive.
 */
interface ScreenView {
    val activity: WeakReference<Activity?>?
    val name: String
    val title: String
    val category: String
    val properties: MutableMap<String, Any?>
}
