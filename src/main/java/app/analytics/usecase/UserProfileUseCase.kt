package app.analytics.usecase

import app.attendee.sync.SessionStore

/**
 * A null user is accepted and passed on, so callers can clear the identity.
 */
interface UserProfileUseCase {
    /**
     * Update the user profile.
     *
     * @param user the updated user.
     */
    fun updateUser(user: SessionStore?)
}
