/*
 * Picks the first JsonAuthSession among the state's sessions; null if state, sessions or a match
 * is absent.
 */
package cursor.util

import app.attendee.sync.AttendeeProfileManager
import app.attendee.sync.JsonAuthSession

fun AttendeeProfileManager.currentEventBaseAccount() : JsonAuthSession? = state?.sessions?.filter { it is JsonAuthSession }?.firstOrNull() as? JsonAuthSession
