/*
 * Supplies the name, title, category, properties and optional activity reference that
 * BaseScreenTracker packs into a Screen.
 */
package app.analytics.usecase

import android.app.Activity
import java.lang.ref.WeakReference

interface ScreenView {
    fun getActivity(): WeakReference<out Activity?>?
    fun getName(): String
    fun getTitle(): String?
    fun getCategory(): String
    fun getProperties(): Map<String, Any?>
}
