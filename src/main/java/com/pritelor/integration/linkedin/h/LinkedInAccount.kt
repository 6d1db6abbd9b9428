/*
 * Builds an AuthSession of type "li" by copying the user id, tokens and expiry into the inherited
 * session fields.
 */
package com.pritelor.integration.linkedin.h

import app.attendee.sync.AuthSession

class LinkedInAccount(
        userId: String,
        accessToken: String,
        refreshToken: String?,
        expiration: Long
) : AuthSession() {
    override fun getType() = "li"

    init {
        this.userId = userId
        this.token = accessToken
        this.refreshToken = refreshToken
        this.expiresAt = expiration
    }

    companion object
}
