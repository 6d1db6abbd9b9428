/*
 * Sends the user's session to the analytics manager as a screen call, and skips the call entirely
 * while settings are anonymous.
 */
package app.analytics.usecase

import analytics.AnalyticsComponent
import app.attendee.sync.SessionStore

class UserTrackerImpl(private val analyticsComponent: AnalyticsComponent) : UserTracker {

    override fun trackUser(user: SessionStore) {
        if (!analyticsComponent.settings.isAnonymous) {
            analyticsComponent.manager.screen(user)
        }
    }

}
