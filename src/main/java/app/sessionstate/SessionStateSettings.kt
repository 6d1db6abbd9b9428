package app.sessionstate

import com.selbero.azimov.Settings

/**
 * Settings configuration for the session state icons
 */
open class SessionStateSettings {

    /**
     * Configuration associated when to show the starting soon icon
     */
    val startingSoonSeconds: Int
        get() = Settings.getInt("CONFIG_session_state_starting_soon_seconds", 15 * 60)

    /**
     * Configuration associated when to hide the icon after a session
     */
    val sessionEndOffset: Int
        get() = Settings.getInt("CONFIG_session_state_session_end_offset", 0)

    /**
     * Configuration associated when to show the icon for the beginning
     */
    val sessionStartOffset: Int
        get() = Settings.getInt("CONFIG_session_state_session_start_offset", 0)

    /**
     * Shows the registered image
     */
    val isShowRegisteredImage: Boolean
        get() = Settings.getBoolean("CONFIG_session_state_show_registered_image", true)

    /**
     * Shows the waitlisted image
     */
    val isShowWaitlistedImage: Boolean
        get() = Settings.getBoolean("CONFIG_session_state_show_waitlisted_image", true)
}
