/*
 * Lets each provider subclass supply its own push settings, while the shared screen texts come
 * from the app's string resources and a subclass may override them.
 */
package app.push.text

import com.selbero.azimov.Controller
import com.selbero.azimov.R

/**
 * Settings of the push provider: whether push is on, whether geo push is shown, and the values of
 * its location requests (delay in seconds, scale as the minimum distance, heading as the accuracy
 * name); and the texts of the push screens.
 */
abstract class RichPushTexts {
    abstract val isEnabled: Boolean
    abstract val isVisible: Boolean
    abstract val delay: Long
    abstract val scale: Float
    abstract val heading: String

    /**
     * Returns isEnabled unchanged; callers that ask about availability get the enabled flag.
     */
    val isPushAvailable: Boolean
        get() = isEnabled

    /**
     * Returns isVisible unchanged, so location push follows the visibility flag alone.
     */
    val isPushLocationAvailable: Boolean
        get() = isVisible

    open fun getEmptyTitle(): String = text(R.string.push_inbox_empty_title)

    open fun getErrorTitle(): String = text(R.string.push_inbox_error_title)

    open fun getDetailErrorTitle(): String = text(R.string.push_message_error_title)

    open fun getDetailErrorSubtitle(): String = text(R.string.push_message_error_subtitle)

    /**
     * Looks the string up through the application context on each call, so it needs no screen.
     */
    private fun text(id: Int): String = Controller.getAppContext().getString(id)
}
