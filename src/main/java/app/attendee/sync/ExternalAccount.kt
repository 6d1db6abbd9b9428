/*
 * An internal AuthSession built from a provider identifier, user id and tokens, whose getType
 * reports that provider identifier. The expiration value is stored unchanged as expiresAt.
 */
package app.attendee.sync

internal class ExternalAccount(mAccountProvider: String,
                               userId: String,
                               accessToken: String?,
                               refreshToken: String?,
                               expiration: Long
) : AuthSession() {
    private val providerId = mAccountProvider

    init {
        this.userId = userId
        this.token = accessToken
        this.refreshToken = refreshToken
        this.expiresAt = expiration
    }

    override fun getType(): String {
        return this.providerId
    }
}
