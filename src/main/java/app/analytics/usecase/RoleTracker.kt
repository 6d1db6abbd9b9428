/*
 * Contract for reporting a list of attendee roles to analytics.
 */
package app.analytics.usecase

import app.attendee.sync.Role

interface RoleTracker {
    /**
     * Tracks roles
     */
    fun trackRoles(roles: List<Role>)
}
