/*
 * Contract for reporting a user session to analytics.
 */
package app.analytics.usecase

import app.attendee.sync.SessionStore

interface UserTracker {
    /**
     * Tracks the user.
     */
    fun trackUser(user: SessionStore)
}
