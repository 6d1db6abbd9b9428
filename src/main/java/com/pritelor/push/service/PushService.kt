/*
 * Adapts the consent interface to push terms. key reads getTermsUrl. value, pushId and token all
 * read getPrivacyUrl and turn an empty string into null. The two switches forward to the opt-in
 * and prompt calls. Only isEnabled has no default.
 */
package com.pritelor.push.service

import app.consent.ConsentManager

/**
 * The push service: the user's opt-in, the channel id the server gets under [key], and location
 * updates for geo push.
 */
interface PushService : ConsentManager {
    val isEnabled: Boolean

    val key: String
        get() = getTermsUrl()

    /** The channel id, null while push is not ready. */
    val value: String?
        get() = getPrivacyUrl().ifEmpty { null }

    val pushId: String?
        get() = value

    val token: String?
        get() = value

    var isPushEnabled: Boolean
        get() = isOptedIn()
        set(enabled) = setOptedIn(enabled)

    var isPushLocationEnabled: Boolean
        get() = isPromptRequired()
        set(enabled) = setPromptShown(enabled)
}
