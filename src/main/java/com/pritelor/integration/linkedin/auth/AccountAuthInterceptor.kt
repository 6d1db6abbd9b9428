/*
 * Proceeds with each request and, only on a 403 answer, tries one retry with the stored account
 * token. The retry is skipped when no scope is stored, when the stored scope equals the configured
 * required scopes, or when the login session is invalid; in those cases, or on any exception, the
 * original 403 is returned.
 */
package com.pritelor.integration.linkedin.auth

import com.pritelor.integration.linkedin.LinkedInAccountStore
import com.pritelor.integration.linkedin.LinkedInSettings
import com.pritelor.integration.linkedin.LoginManager
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

internal class AccountAuthInterceptor(
    private val config: LinkedInSettings,
    private val accountManager: LinkedInAccountStore,
    private val loginManager: LoginManager
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)
        if (response.code() != 403) return response

        return retryWithAccessToken(chain, request) ?: response
    }

    // Retries the request once with the stored access token while the user is logged in.
    private fun retryWithAccessToken(chain: Interceptor.Chain, request: Request): Response? {
        val scope = accountManager.loadScope()
        if (scope == null || scope == config.requiredScopes) return null

        return try {
            if (!loginManager.isSessionValid()) return null
            // A missing account still leads to a retry, with an empty bearer token.
            val token = accountManager.loadAccount()?.token ?: ""
            chain.proceed(request.addAuthorization(token))
        } catch (e: Exception) {
            null
        }
    }
}
