package app.analytics.usecase

import analytics.AnalyticsComponent
import app.attendee.sync.SessionStore

/**
 * Identifies the user for analytics, or clears the identity when tracking is anonymous.
 */
class UserProfileUseCaseImpl(private val analyticsComponent: AnalyticsComponent) : UserProfileUseCase {

    /**
     * In anonymous mode identify gets null even when a user is given.
     */
    override fun updateUser(user: SessionStore?) {
        val manager = analyticsComponent.manager
        val config = analyticsComponent.settings
        manager.identify(
            if (config.isAnonymous) {
                null
            } else {
                user
            }
        )
    }

}
