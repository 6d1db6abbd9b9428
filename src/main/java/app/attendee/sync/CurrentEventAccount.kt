/*
 * Returns the first JsonAuthSession among the manager's state sessions, else null.
 */
package app.attendee.sync

internal fun AttendeeProfileManager.currentEventBaseAccount(): JsonAuthSession? {
    return this.state
            ?.sessions
            ?.filterIsInstance<JsonAuthSession>()
            ?.firstOrNull()
}
