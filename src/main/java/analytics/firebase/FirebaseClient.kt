/*
 * Passes each call unchanged to a single FirebaseAnalytics instance, so callers never touch the
 * SDK directly; every method is open and can be overridden in a subclass.
 */
package analytics.firebase

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Thin wrapper around [FirebaseAnalytics].
 */
open class FirebaseClient constructor(
    private val context: Context
) {
    /**
     * Fetched once at construction from the given context and reused for all calls.
     */
    private val analytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(context)

    open fun logEvent(eventName: String, params: Bundle?) {
        analytics.logEvent(eventName, params)
    }

    open fun setUserProperty(key: String, value: String?) {
        analytics.setUserProperty(key, value)
    }

    open fun setUserId(id: String?) {
        analytics.setUserId(id)
    }

    open fun setCollectionEnabled(enabled: Boolean) {
        analytics.setAnalyticsCollectionEnabled(enabled)
    }

    open fun setScreen(activity: Activity, screenName: String?, screenClassOverride: String?) {
        analytics.setCurrentScreen(activity, screenName, screenClassOverride)
    }
}
