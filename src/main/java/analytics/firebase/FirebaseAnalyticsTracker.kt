/*
 * Forwards analytics listener callbacks to a Firebase client, turning events, screens and user
 * identities into Firebase events and user properties. start creates the client only when the
 * config enables it, turns collection on, and logs an install or update event by comparing the
 * current build with the one stored in preferences. Until start has created a client, every call
 * that needs it does nothing. User data passes through filterUser, so disabled user tracking or
 * anonymous settings clear the user id and the personal properties. Every map is flattened,
 * key-sanitized and truncated before reaching Firebase, and each event is capped at 25 parameters.
 */
package analytics.firebase

import android.os.Bundle
import analytics.AnalyticsComponent
import analytics2.AnalyticsListener
import analytics2.Event
import analytics2.Identity
import analytics2.Screen
import analytics2.appInfoTraits
import analytics2.externalIdTraits
import analytics2.identifyTraits
import app.attendee.sync.SessionStore
import app.info.AppInfoProvider
import com.selbero.azimov.util.LogUtils

open class FirebaseAnalyticsTracker constructor(
    private val provider: () -> FirebaseClient,
    private val initialConfig: AnalyticsConfig,
    private val appInfoProvider: AppInfoProvider,
    private val analyticsComponent: AnalyticsComponent
) : AnalyticsListener {

    companion object {
        private const val VERSION = "com.pritelor.analytics2.data.firebase.version"
        private const val BUILD = "com.pritelor.analytics2.data.firebase.build"
        private const val TAG = "FirebaseAnalyticsService"
    }

    /**
     * Null before start and whenever the config disables analytics; client calls go through
     * getClient and are skipped while it is null.
     */
    private var client: FirebaseClient? = null
    /**
     * Matched against the raw event name in logEvent before sanitizing, so only this exact
     * unsanitized string is dropped.
     */
    private val suppressedEvents = setOf("favorite_toggle.v1")

    /**
     * Set only by updateIdentityKey: "<clusterGroup>:::<timestamp>" for a kept user, otherwise an
     * empty string.
     */
    private var identityKey: String? = null

    @Synchronized
    fun getClient(): FirebaseClient? = client

    override fun start() {
        client = if (initialConfig.isEnabled) {
            provider()
        } else {
            null
        }
        // trackInstallOrUpdate runs only when a client was created, so while analytics is disabled
        // no install is recorded and the stored build is not updated.
        client?.run {
            setCollectionEnabled(true)
            trackInstallOrUpdate()
        }
    }

    private fun trackInstallOrUpdate() {
        val appInfo = appInfoProvider.info
        val currentVersion = appInfo.versionName
        val currentBuild = appInfo.appVersionCode
        // The empty and -1 defaults mark a first launch; the build, not the version name, decides
        // which event fires.
        val previousVersion = initialConfig.prefs.getString(VERSION, "")
        val previousBuild = initialConfig.prefs.getInt(BUILD, -1)

        // Example: no stored build gives Application Installed; stored 41 and current 42 give
        // Application Updated with previous_build 41; equal builds log nothing.
        if (previousBuild == -1) {
            logEvent("Application Installed", mapOf(
                "version" to currentVersion,
                "build" to currentBuild
            ))
        } else if (currentBuild != previousBuild) {
            logEvent("Application Updated", mapOf(
                "version" to currentVersion,
                "build" to currentBuild,
                "previous_version" to previousVersion,
                "previous_build" to previousBuild
            ))
        }

        // The current values are stored on every start, so the next start compares against this
        // build.
        val prefs = initialConfig.prefs
        prefs.putString(VERSION, currentVersion ?: "")
        prefs.putInt(BUILD, currentBuild)
    }

    /**
     * Only turns collection off; the client is kept, so later calls still reach it.
     */
    override fun stop() {
        getClient()?.let {
            it.setCollectionEnabled(false)
        }
    }

    override fun flush() {
        // Passing null resets identityKey to an empty string; the client and its user id are left
        // untouched.
        updateIdentityKey(null)
    }

    /**
     * Returns null when user tracking is off or settings are anonymous, which the trait helpers
     * turn into empty maps.
     */
    private fun filterUser(user: SessionStore?) = if (!initialConfig.isUserTrackingEnabled || analyticsComponent.settings.isAnonymous) null else user

    private fun updateIdentityKey(user: SessionStore?) {
        val appInfo = appInfoProvider.info
        identityKey = user?.run {
            "${appInfo.clusterGroup}:::$timestamp"
        } ?: ""
    }

    override fun onIdentify(user: SessionStore) {
    }

    override fun onAlias(user: SessionStore) {
        getClient()?.let { client ->
            updateIdentityKey(filterUser(user))
            client.setUserId(identityKey)
            // identityKey is never null here, so this runs for an empty key, meaning a
            // filtered-out user, and blanks the personal properties identifyTraits would otherwise
            // set.
            if (identityKey.isNullOrEmpty()) {
                client.setUserProperty("rawEbId", "")
                client.setUserProperty("firstName", "")
                client.setUserProperty("lastName", "")
                client.setUserProperty("email", "")
            }
            // Identify traits, external ids and app info are merged and then flattened, so nested
            // maps become keys such as externalIds_<type> and appInfo_appCode.
            val props: MutableMap<String, Any> = LinkedHashMap()
            props.putAll(identifyTraits(filterUser(user)))
            props["externalIds"] = externalIdTraits(filterUser(user))
            props["appInfo"] = appInfoTraits(appInfoProvider.info, analyticsComponent.settings)
            sendUserProperties(client, props)
        }
    }

    override fun onTrack(identity: Identity?) {
        // Group identities are sent only when user tracking is on; unlike onAlias, the anonymous
        // setting is not checked here.
        if (!initialConfig.isUserTrackingEnabled) {
            return
        }

        identity?.run {
            getClient()?.run {
                setUserProperty("group_id", identity.id)
                sendUserProperties(this, identity.traits)
            }
        }
    }

    override fun onPage(event: Event) {
        // Event properties go in first and appInfo last, so an event property named appInfo is
        // replaced by the app info map.
        val props: MutableMap<String, Any> = LinkedHashMap()
        // Always add custom page event parameters
        props.putAll(event.properties)
        props["appInfo"] = appInfoTraits(appInfoProvider.info, analyticsComponent.settings)
        logEvent(event.name, props)
    }

    override fun onScreen(screen: Screen) {
        // The Firebase current screen is set only while the activity is still referenced; the
        // screen.v1 event below is logged either way.
        screen.weakActivity.get()?.let {
            getClient()?.run {
                // The title becomes the screen name and the name becomes the screen class, both
                // cut to 36 characters; a null title is sent as empty.
                setScreen(it, truncate(screen.title ?: "", 36), truncate(screen.name, 36))
            }
        }

        // Null entries, such as a missing title or category, are dropped later by putTruncated;
        // traits is flattened into traits_<key> parameters.
        val screenParams = mutableMapOf<String, Any?>(
            "type" to screen.name,
            "title" to screen.title,
            "path" to screen.path,
            "category" to screen.category,
            "traits" to screen.traits
        )

        logEvent("screen.v1", screenParams)

        if ("details" == screen.category) {
            trackEntityDetails(screen, screenParams)
        }
    }

    private fun trackEntityDetails(screen: Screen, screenParams: MutableMap<String, Any?>) {
        // Paths containing /index log "entity details.v1", other paths use the screen name;
        // sanitizing turns this into, for example, entity_details_v1.
        val eventName = (if (screen.path.contains("/index")) "entity details" else screen.name) + ".v1"
        // Mutates the caller's map, so this event carries all screen.v1 parameters plus
        // typeAndTitle, for example "Session: Keynote".
        screenParams["typeAndTitle"] = screenParams["type"].toString() + ": " + screenParams["title"]
        logEvent(eventName, screenParams)
    }

    /**
     * User property keys are capped at 24 characters and values at 36; for example
     * appInfo_eventbaseHostProtocol (29 characters) becomes appInfo_eventbaseHostPro.
     */
    private fun sendUserProperties(client: FirebaseClient, props: Map<String, Any?>) {
        flattenTraits(props.asSequence(), 24, 36).forEach { (key, value) ->
            client.setUserProperty(key, value)
        }
    }

    // Nested maps are flattened into "<key>_<nestedKey>" entries; keys and values are truncated
    private fun flattenTraits(entries: Sequence<Map.Entry<String, Any?>>, maxKeyLength: Int, maxValueLength: Int): Sequence<Map.Entry<String, String>> {
        // Keeps insertion order, and a later entry whose sanitized, truncated key collides with an
        // earlier one overwrites it.
        val flat: MutableMap<String, String> = mutableMapOf()
        for (entry in entries) {
            val m = entry.value as? Map<String, Any?>
            if (m == null) {
                putTruncated(flat, entry.key, entry.value, maxKeyLength, maxValueLength)
            } else {
                // Nested results are already sanitized and truncated; the prefixed key is
                // sanitized and truncated again, so deep keys lose their tail.
                val prefix = entry.key + "_"
                flattenTraits(m.asSequence(), maxKeyLength, maxValueLength).forEach { nestedEntry ->
                    val key = prefix + nestedEntry.key
                    putTruncated(flat, key, nestedEntry.value, maxKeyLength, maxValueLength)
                }
            }
        }
        return flat.asSequence()
    }

    private fun putTruncated(map: MutableMap<String, String>, key: String?, value: Any?, maxKeyLength: Int, maxValueLength: Int) {
        // Null or empty keys and null values are skipped entirely rather than sent as empty
        // strings.
        if (key.isNullOrEmpty() || value == null) return
        val k = truncate(key.sanitizeName(), maxKeyLength)
        val v = truncate(value.toString(), maxValueLength)
        map[k] = v
    }

    private fun String.sanitizeName(): String {
        // Example: "first-name" becomes first_name and "1abc" becomes x1abc, since the result must
        // start with a letter.
        val sanitized = replace("[^A-Za-z0-9_]".toRegex(), "_")
        return if (sanitized[0].isLetter()) sanitized else "x$sanitized"
    }

    private fun truncate(value: String, maxLength: Int): String {
        var result = value
        if (result.length > maxLength) {
            val truncated = result.substring(0, maxLength)
            // Over-long values are cut to their first maxLength characters and reported through
            // logWtf, not rejected.
            LogUtils.logWtf(TAG, "value to long: $result truncated to $truncated")
            result = truncated
        }
        return result
    }

    private fun logEvent(eventName: String, params: Map<String, Any?>) {
        if (suppressedEvents.contains(eventName)) return

        getClient()?.run {
            // Event names are capped at 40 characters, and parameter keys and values at 40 and
            // 100.
            val safeEventName = truncate(eventName.sanitizeName(), 40)
            val bundle = Bundle()
            val paramsFlat = flattenTraits(params.asSequence(), 40, 100)
            // Parameters past the 25th, in flattened order, are logged and dropped; keys that
            // collided during flattening count only once.
            paramsFlat.forEach { entry ->
                // max 25 event properties
                if (bundle.size() < 25) {
                    bundle.putString(entry.key, entry.value)
                } else {
                    LogUtils.logWtf(TAG, "Too many event properties, dropping: ${entry.key} = ${entry.value}")
                }
            }
            // Inside run this resolves to the client's logEvent, which takes a Bundle, not to this
            // method.
            logEvent(safeEventName, bundle)
        }
    }
}
