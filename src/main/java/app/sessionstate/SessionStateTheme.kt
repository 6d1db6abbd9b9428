/*
 * Supplies the registered and waitlisted session icons by theme name, and returns null for either
 * one whose show flag in SessionStateSettings is off.
 */
package app.sessionstate

import android.graphics.drawable.Drawable
import com.selbero.azimov.model.ThemeManager

/**
 * Supplies the drawables for the session states
 */
open class SessionStateTheme {

    private val settings = SessionStateSettings()

    open val registeredDrawable: Drawable?
        get() {
            // The flag is read on every access, so a changed setting applies from the next read.
            return if(settings.isShowRegisteredImage) {
                ThemeManager.DrawableBuilder.fromName("session_state_registered").build()
            } else {
                null
            }
        }

    open val waitlistedDrawable: Drawable?
        get() {
            return if(settings.isShowWaitlistedImage) {
                ThemeManager.DrawableBuilder.fromName("session_state_waitlisted").build()
            } else {
                null
            }
        }
}
