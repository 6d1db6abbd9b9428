/*
 * An open AuthSession that records a provider identifier and user id, and optionally access and
 * refresh tokens with an expiry, and whose getType returns the provider identifier. The
 * two-argument constructor does not assign token, refreshToken or expiresAt.
 */
package app.attendee.sync

open class ProviderAccount : AuthSession {
    private val providerId: String

    constructor(providerId: String, userId: String) {
        this.providerId = providerId
        this.userId = userId
    }

    constructor(
        providerId: String,
        userId: String,
        accessToken: String?,
        refreshToken: String?,
        expiration: Long
    ) : this(providerId, userId) {
        this.token = accessToken
        this.refreshToken = refreshToken
        this.expiresAt = expiration
    }

    override fun getType(): String {
        return this.providerId
    }
}
