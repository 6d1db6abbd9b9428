/*
 * Answers the analytics ScreenView queries with one fixed name and with values looked up from the
 * nav on every call, so later reads show any change to the nav.
 */
package app.push.richpush

import android.app.Activity
import app.analytics.usecase.ScreenView
import com.selbero.azimov.favorite2.Nav
import java.lang.ref.WeakReference

/**
 * Analytics description of the push inbox screen; category and title come from the nav.
 */
class InboxScreenInfo(
    private val nav: Nav,
    private val weakActivity: WeakReference<out Activity>
) : ScreenView {
    override fun getActivity(): WeakReference<out Activity> = weakActivity

    override fun getName(): String = "push inbox"

    override fun getTitle(): String? = nav.titleOrDefault

    override fun getCategory(): String = nav.toUrl(false)

    /**
     * A new empty map on each call, so callers never share one.
     */
    override fun getProperties(): Map<String, Any?> = LinkedHashMap()
}
