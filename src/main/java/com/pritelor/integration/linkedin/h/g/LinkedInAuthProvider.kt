/*
 * Supplies OAuth configuration. The key and secret come from Settings, and the login error message
 * comes from Settings with a generic string resource as fallback. The scopes come from the
 * injected LinkedInSettings. The success URL is fixed, and both the auth and token URLs are null.
 */
package com.pritelor.integration.linkedin.h.g

import com.selbero.azimov.StringResourceIds2
import app.core.res.oauth.OAuthConfig
import com.pritelor.integration.linkedin.LinkedInSettings
import com.selbero.azimov.Settings

open class LinkedInAuthProvider(private val config: LinkedInSettings) : OAuthConfig() {
    override fun getApiKey(): String {
        // A missing key becomes an empty string, while a missing secret is returned as null.
        return Settings.getString("AUTH_linkedin_key") ?: ""
    }

    override fun getApiSecret(): String? {
        return Settings.getString("AUTH_linkedin_secret")
    }

    override fun getAuthUrl(): String? {
        return null
    }

    override fun getTokenUrl(): String? {
        return null
    }

    override fun getSuccessUrl(): String {
        return "https://app.example/success"
    }

    override fun getLoginErrorMessage(): String {
        return Settings.getStringOrResource("SEMANTICS_linkedin_login_error_message",
                StringResourceIds2.login_failed_generic_msg)
    }

    override fun scope(): String {
        return config.requiredScopes
    }

    companion object
}
