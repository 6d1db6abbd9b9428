/*
 * Tests TokenRefreshAuthenticator on a 401 response. In the success case it refreshes with the
 * stored refresh token, saves the new tokens and returns the request retried with the new bearer.
 * In the failure case it returns null and clears the account. The service overrides
 * refreshAccessToken to record its argument, then either throws OAuthException or returns fixed
 * tokens. The authenticator's clock lambda always returns 1000.
 */
package com.pritelor.integration.linkedin.auth

import com.github.scribejava.apis.LinkedInApi20
import com.github.scribejava.core.exceptions.OAuthException
import com.github.scribejava.core.model.OAuth2AccessToken
import com.github.scribejava.core.oauth.OAuth20Service
import com.pritelor.integration.linkedin.LinkedInAccountStore
import com.pritelor.integration.linkedin.MapPreferenceStore
import com.pritelor.integration.linkedin.h.LinkedInAccount
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class TokenRefreshAuthenticatorTest {
    private val prefs = MapPreferenceStore()
    private val store = LinkedInAccountStore { prefs }
    private var refreshed: String? = null
    private var reject = false
    /**
     * Only refreshAccessToken is overridden, and it answers without any network call.
     */
    private val service = object : OAuth20Service(LinkedInApi20.instance(), "key", "secret", null, null, "code", null, null, null, null) {
        override fun refreshAccessToken(refreshToken: String): OAuth2AccessToken {
            refreshed = refreshToken
            if (reject) throw OAuthException("invalid_grant")
            return OAuth2AccessToken("new-access", "Bearer", 3600, "new-refresh", null, "")
        }
    }
    private val authenticator = TokenRefreshAuthenticator(service, store) { 1000L }

    /**
     * The failed request carries the old bearer; the authenticator builds the retry from it.
     */
    private fun unauthorized(): Response = Response.Builder()
        .request(Request.Builder().url("https://api.linkedin.com/v2/me").header("Authorization", "Bearer old").build())
        .protocol(Protocol.HTTP_1_1).code(401).message("Unauthorized").build()

    @Test
    fun refreshSavesTheNewTokenAndRetriesWithIt() {
        store.saveAccount(LinkedInAccount("u1", "old", "refresh", 0L))

        val retry = authenticator.authenticate(null, unauthorized())!!

        assertEquals("refresh", refreshed)
        assertEquals("Bearer new-access", retry.header("Authorization"))
        val saved = store.loadAccount()!!
        assertEquals("new-access", saved.token)
        assertEquals("new-refresh", saved.refreshToken)
        // The expiry is now plus lifetime: 1000 ms + 3600 s × 1000 = 3,601,000 ms.
        assertEquals(3601000L, saved.expiresAt)
    }

    @Test
    fun rejectedRefreshGivesUpAndClearsTheAccount() {
        store.saveAccount(LinkedInAccount("u1", "old", "refresh", 0L))
        reject = true

        assertNull(authenticator.authenticate(null, unauthorized()))
        // The refused refresh also removes the stored account, so the next load finds nothing.
        assertNull(store.loadAccount())
    }
}
