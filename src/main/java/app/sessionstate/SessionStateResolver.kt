package app.sessionstate

import android.graphics.drawable.Drawable
import com.selbero.azimov.model.Event2
import com.selbero.azimov.services.NotificationOptions
import java.util.Calendar

/**
 * Provides an icon depending on the state of the user for an event
 */
open class SessionStateResolver(theme: SessionStateTheme) : SessionStateBase(theme) {

    /**
     * Settings are read on each property access, so a config change applies on the next resolve.
     */
    private val settings = SessionStateSettings()

    /**
     * Called to return the options holding the session state icon for an event
     */
    open fun resolveSessionState(event: Event2?): NotificationOptions {

        // An options object with no large icon is returned when the event has no start or the
        // window has passed.
        val options = NotificationOptions()
        var icon: Drawable? = null

        // Create a start date with our start offset
        val startDate = event?.startTime
        if (startDate == null || event?.stopTime == null) return options

        val startCal = Calendar.getInstance()
        // A null event or a missing start or stop time has already returned the options
        // without an icon.
        startCal.time = startDate
        startCal.add(Calendar.SECOND, settings.sessionStartOffset)

        // Make a end date with out end offset
        val endCal = Calendar.getInstance()
        endCal.time = event?.stopTime
        endCal.add(Calendar.SECOND, settings.sessionEndOffset)

        // Get the time for "starting soon"
        val startingSoon = Calendar.getInstance()
        startingSoon.time = startDate
        // With the default of 900 seconds, a 10:00 start gives a cutoff of 09:45.
        startingSoon.add(Calendar.SECOND, -settings.startingSoonSeconds)

        // Use the local time for now
        val now = Calendar.getInstance()
        val nowDate = now.time

        // Show the icon only while now is before the end, the start
        // and the starting soon time
        if (startDate != null && endCal.time.compareTo(nowDate) > 0 &&
                startCal.time.compareTo(nowDate) >= 0 &&
                startingSoon.time.compareTo(nowDate) > 0) {

            // Handle the state
            val state = event?.statusCode
            // Any other state leaves the icon null, so no large icon is set.
            if (state == registeredStateId) {
                icon = theme.registeredDrawable
            } else if (state == waitlistedStateId) {
                icon = theme.waitlistedDrawable
            }

            // Set the icon
            options.largeIcon = icon
        }

        return options
    }
}
