/*
 * Answers OkHttp authentication challenges by trading the stored refresh token for a new access
 * token, saving the updated account, and replaying the failed request with the new bearer header.
 * Each path that cannot refresh clears the stored account and returns null, so OkHttp stops
 * retrying and delivers the failing response.
 */
package com.pritelor.integration.linkedin.auth

import com.pritelor.integration.linkedin.LinkedInAccountStore
import com.pritelor.integration.linkedin.h.LinkedInAccount
import com.github.scribejava.core.exceptions.OAuthException
import com.github.scribejava.core.oauth.OAuth20Service
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import java.util.concurrent.TimeUnit

internal class TokenRefreshAuthenticator(
    private val oAuth20Service: OAuth20Service,
    private val accountManager: LinkedInAccountStore,
    private val timeNow: () -> Long = System::currentTimeMillis
) : Authenticator {
    override fun authenticate(route: Route?, response: Response): Request? {
        // The count includes this response, so after three earlier responses it reaches 4 and the
        // authenticator gives up.
        if (response.countPriorResponses() > 3) {
            return clearAccount().let { null }
        }

        val account = accountManager.loadAccount()
            ?: return clearAccount().let { null }

        if (account.token.isNullOrEmpty()
            || account.refreshToken.isNullOrEmpty()
        ) return clearAccount().let { null }

        val token = try {
            oAuth20Service.refreshAccessToken(account.refreshToken)
        } catch (ignored: OAuthException) {
            null
        } ?: return clearAccount().let { null }

        // expiresIn is in seconds; for example, 3600 adds 3,600,000 ms to the current time.
        val expiresAt = timeNow() + TimeUnit.SECONDS.toMillis(token.expiresIn.toLong())
        accountManager.saveAccount(
            LinkedInAccount(
                account.userId, token.accessToken, token.refreshToken, expiresAt
            ))

        return response.request().addAuthorization(token.accessToken)
    }

    private fun Response.countPriorResponses() = generateSequence(priorResponse()) {
        it.priorResponse()
    }.count() + 1

    private fun clearAccount() {
        accountManager.saveAccount(null)
    }
}
