/*
 * Builds trait maps for analytics listeners from the session store and app info; a null store
 * yields empty maps.
 */
package analytics2

import app.attendee.sync.JsonAuthSession
import app.attendee.sync.SessionStore
import app.info.AppInfo

fun AnalyticsListener.externalIdTraits(sessionStore: SessionStore?): Map<String, Any> {
    // JSON auth sessions are left out; the rest map session type to user id, and a repeated type
    // keeps the last session's id.
    return sessionStore?.sessions?.filterNot { it is JsonAuthSession }?.associate {
        Pair(it.type, it.userId)
    } ?: emptyMap()

}

fun AnalyticsListener.identifyTraits(sessionStore: SessionStore?): Map<String, Any> {
    return sessionStore?.run {
        mutableMapOf<String, Any>().apply {
            put("rawEbId", timestamp)
            // Name and email are added only when a provider is present, with null fields sent as
            // empty strings; rawEbId is always included.
            if (provider.isPresent) {
                provider.get().run {
                    put("firstName", firstName ?: "")
                    put("lastName", lastName ?: "")
                    put("email", email ?: "")
                }
            }
        }
    } ?: emptyMap()
}

fun AnalyticsListener.appInfoTraits(appInfo: AppInfo, config: AnalyticsSettings): Map<String, Any> {
    return mutableMapOf<String, Any>().apply {
        // privacySetting is off when the settings disable analytics, otherwise anonymous or full
        // depending on isAnonymous.
        val privacySetting = if (config.isEnabled) {
            when {
                config.isAnonymous -> "anonymous"
                !config.isAnonymous -> "full"
                else -> "off"
            }
        } else {
            "off"
        }

        put("appCode", appInfo.appCode)
        put("eventCode", appInfo.eventCode ?: "")
        put("scheduleDbVersion", appInfo.scheduleDbVersion)
        put("attendeeDbVersion", appInfo.attendeeDbVersion ?: "")
        put("eventbaseHostProtocol", appInfo.eventBaseUri.scheme ?: "")
        put("eventbaseHost", appInfo.eventBaseUri.host ?: "")
        put("privacySetting", privacySetting)
    }
}
