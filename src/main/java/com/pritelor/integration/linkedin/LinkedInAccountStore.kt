/*
 * Persists a LinkedIn account and its authorized scope as key-value entries in a PreferenceStore,
 * which the constructor's lambda supplies afresh on every call. loadAccount rebuilds an account
 * only from what saveAccount wrote. saveAccount(null) wipes the account keys, the scope and one
 * sync key together. Otherwise the scope is written on its own through saveScope.
 */
package com.pritelor.integration.linkedin

import com.pritelor.integration.linkedin.h.LinkedInAccount
import com.selbero.azimov.preferences.PreferenceStore

open class LinkedInAccountStore(private val preference: () -> PreferenceStore) {

    open fun loadAccount(): LinkedInAccount? {
        preference().apply {
            // An absent key yields null rather than the default, so whether an account can be
            // rebuilt depends on which keys are present, not on their content.
            val userId = if (contains(PREF_ACCOUNT_USER_ID)) getString(PREF_ACCOUNT_USER_ID, "") else null
            val accessToken = if (contains(PREF_ACCESS_TOKEN_ACCESS)) getString(PREF_ACCESS_TOKEN_ACCESS, "") else null
            val refreshToken = if (contains(PREF_ACCESS_TOKEN_REFRESH)) getString(PREF_ACCESS_TOKEN_REFRESH, "") else null
            // A missing expiry reads as 0L instead of null.
            val expire = getLong(PREF_ACCESS_TOKEN_EXPIRE, 0L)

            // The user id and the access token must both be stored. The refresh token may be null,
            // so an account saved without one comes back with a null refresh token.
            return if (userId != null && accessToken != null)
                LinkedInAccount(userId, accessToken, refreshToken, expire)
            else
                null
        }
    }

    open fun loadScope(): String? = preference().run {
        if (contains(PREF_AUTHORIZED_SCOPE)) getString(PREF_AUTHORIZED_SCOPE, "") else null
    }

    open fun saveAccount(info: LinkedInAccount?) {
        preference().apply {
            if (info == null) {
                remove(PREF_ACCOUNT_USER_ID)
                remove(PREF_ACCESS_TOKEN_ACCESS)
                remove(PREF_ACCESS_TOKEN_REFRESH)
                remove(PREF_ACCESS_TOKEN_EXPIRE)
                remove(PREF_AUTHORIZED_SCOPE)
                // This key is not among the companion constants, but it is cleared together with
                // the LinkedIn entries when the account is removed.
                remove("Sync_social_network_id")
            } else {
                putString(PREF_ACCOUNT_USER_ID, info.userId)
                putString(PREF_ACCESS_TOKEN_ACCESS, info.token)
                // A null refresh token deletes any older stored one, so loadAccount cannot pair
                // the new access token with a stale refresh token.
                info.refreshToken?.let { putString(PREF_ACCESS_TOKEN_REFRESH, it) } ?: remove(PREF_ACCESS_TOKEN_REFRESH)
                // The scope is left untouched here; callers set it through saveScope.
                putLong(PREF_ACCESS_TOKEN_EXPIRE, info.expiresAt)
            }
        }
    }

    /**
     * A null scope removes the stored one, as putString(key, null) does in SharedPreferences.
     */
    open fun saveScope(scope: String?) {
        preference().apply {
            if (scope != null) putString(PREF_AUTHORIZED_SCOPE, scope) else remove(PREF_AUTHORIZED_SCOPE)
        }
    }

    companion object {

        private const val PREF_ACCOUNT_USER_ID = "com.pritelor.integration.linkedin.account.userid"
        private const val PREF_ACCESS_TOKEN_ACCESS = "com.pritelor.integration.linkedin.account.token.access"
        private const val PREF_ACCESS_TOKEN_REFRESH = "com.pritelor.integration.linkedin.account.token.refresh"
        private const val PREF_ACCESS_TOKEN_EXPIRE = "com.pritelor.integration.linkedin.account.token.expire"

        private const val PREF_AUTHORIZED_SCOPE = "com.pritelor.integration.linkedin.authorized.scope"
    }
}
