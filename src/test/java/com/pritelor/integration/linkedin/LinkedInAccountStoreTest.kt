/*
 * Tests LinkedInAccountStore over an in-memory MapPreferenceStore passed in through a lambda. It
 * saves and reloads an account and a scope, and shows that the account is not returned once its
 * access-token key is gone. It also shows that saving a null account empties the whole map.
 */
package com.pritelor.integration.linkedin

import com.pritelor.integration.linkedin.h.LinkedInAccount
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class LinkedInAccountStoreTest {
    private val prefs = MapPreferenceStore()
    private val store = LinkedInAccountStore { prefs }

    @Test
    fun accountComesBackOnlyWithUserIdAndTokenAndNullClearsEverything() {
        store.saveAccount(LinkedInAccount("u1", "access", null, 3600L))
        store.saveScope("r_liteprofile")
        // Neither save call writes this key; the empty map at the end shows that saveAccount(null)
        // removes it as well.
        prefs.putString("Sync_social_network_id", "li")

        val loaded = store.loadAccount()!!
        assertEquals("u1", loaded.userId)
        assertEquals("access", loaded.token)
        assertNull(loaded.refreshToken)
        assertEquals(3600L, loaded.expiresAt)
        assertEquals("r_liteprofile", store.loadScope())

        // Only the access-token key is removed, and the user id stays, yet loadAccount now returns
        // null.
        prefs.remove("com.pritelor.integration.linkedin.account.token.access")
        assertNull(store.loadAccount())

        store.saveAccount(null)
        assertTrue(prefs.values.isEmpty())
    }

    @Test
    fun nullScopeRemovesTheStoredOne() {
        store.saveScope("r_liteprofile")
        // A null scope removes the stored value rather than storing a null.
        store.saveScope(null)
        assertNull(store.loadScope())
    }
}
