/*
 * Keeps a per-event auth-source string in the preference store under the key "<event
 * code>:::auth_source". injectPidValues parses the PID event's extra JSON, takes auth_source.type,
 * copies four CONFIG_proxy_* booleans into the cache preferences, and then stores the auth source
 * under the event's id. The authSource getter reads the value back using the current event code
 * from AppInfoProvider, and falls back to defaultAuthSource when nothing is stored.
 */
package app.proxy.auth

import app.config.ConfigValues
import app.extensions.LogHelper
import app.info.AppInfoProvider
import app.info.ProductBase as Product
import com.selbero.azimov.Settings2
import com.selbero.azimov.model.CachePreferences
import com.selbero.azimov.model.Event
import com.selbero.azimov.model.PreferenceStore
import org.json.JSONException
import org.json.JSONObject

open class ProxyAuthHelper {
    companion object {
        private const val LOG_TAG = "ProxyAuthSourceHelper"
    }

    open val authSource : String get() {
        // A null event code is replaced before the key is built, so the lookup never fails on a
        // missing code.
        val eventCode = Product.getInstance().getComponent(AppInfoProvider::class.java).getInfo().eventCode ?: ""
        return (PreferenceStore.getInstance().getString4(buildAuthSourceKey(eventCode), defaultAuthSource) ?: "")
    }

    protected open val defaultAuthSource : String get() {
        // One of two fixed values, chosen by the multi-db picker flag.
        return if (ConfigValues.multiDbPicker()) "eventbase" else "proxy"
    }

    open fun injectPidValues(pid: Event) {
        // Starts at the default, so a null or blank extra, or a parse failure, still stores a
        // value at the end.
        var authSource = defaultAuthSource
        val customConfigPropertiesString = pid.extra
        if (customConfigPropertiesString != null && !customConfigPropertiesString.isBlank()) {
            try {
                val customConfigPropertiesJson = JSONObject(customConfigPropertiesString)
                // getJSONObject throws when auth_source is missing, which jumps to the outer
                // catch, skips the flag copying, and leaves authSource at the default.
                val authSourceConfig = customConfigPropertiesJson.getJSONObject("auth_source")
                // A present auth_source object without a type stores an empty string rather than
                // the default.
                authSource = authSourceConfig.optString("type", "")
                try {
                    // optBoolean gives false for an absent key, so each of the four flags is
                    // written on every successful parse, as false when missing.
                    var value = customConfigPropertiesJson.optBoolean("CONFIG_proxy_uses_favorites")
                    CachePreferences.getInstance().setBoolean(Settings2.buildKey("CONFIG_proxy_uses_favorites", "false"), value)
                    value = customConfigPropertiesJson.optBoolean("CONFIG_proxy_uses_registrations")
                    CachePreferences.getInstance().setBoolean(Settings2.buildKey("CONFIG_proxy_uses_registrations", "false"), value)
                    value = customConfigPropertiesJson.optBoolean("CONFIG_proxy_uses_meetings")
                    CachePreferences.getInstance().setBoolean(Settings2.buildKey("CONFIG_proxy_uses_meetings", "false"), value)
                    value = customConfigPropertiesJson.optBoolean("CONFIG_proxy_uses_personal_times")
                    CachePreferences.getInstance().setBoolean(Settings2.buildKey("CONFIG_proxy_uses_personal_times", "false"), value)
                } catch (e: JSONException) {
                    LogHelper.logMessage(
                        LOG_TAG,
                        "onInjectPidValuesIntoPrefsCache: JSONException: " + e.message
                    )
                }
            } catch (e: JSONException) {
                LogHelper.logMessage(
                    LOG_TAG,
                    "onInjectPidValuesIntoPrefsCache: JSONException: " + e.message
                )
            }
        }
        // Runs whether or not parsing succeeded; it is keyed by pid.id while the getter keys by
        // the app info event code, so a stored value is found only when the two match.
        storeAuthSource(pid.id, authSource)
    }

    /**
     * stores the auth source value for the event
     */
    protected open fun storeAuthSource(eventCode: String, authSource: String) {
        PreferenceStore.getInstance().putString2(
            buildAuthSourceKey(eventCode),
            authSource
        )
    }

    /**
     * builds a key for the pref store
     */
    protected open fun buildAuthSourceKey(eventCode: String) : String {
        // Example: event code "ABC" gives "ABC:::auth_source".
        return "${eventCode}:::auth_source"
    }
}
