/*
 * Reads the unread-message indicator color from the current theme through ThemeManager on every
 * call, using the stored Context.
 */
package app.push.style

import android.content.Context
import com.selbero.azimov.ColorResources
import com.selbero.azimov.model.ThemeManager

/**
 * Default resources based color for push messages.
 */
class ThemeIndicatorColor(private val context: Context) : IndicatorColorSource {
    override fun getIndicatorColor(): Int = ThemeManager.getColor(context, ColorResources.push_inbox_message_unread_indicator_color)
}
