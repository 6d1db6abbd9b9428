/*
 * Carries a screen key, an action and a label. The name falls back from the action to the screen
 * key, and properties always holds both the "screen" and "label" entries, nulls included.
 */
package app.core.analytics.events

import com.selbero.azimov.favorite2.Nav

/**
 * A screen-scoped analytics event: the screen's lookup key (or a fixed group such as "Search"),
 * the action taken there, and an optional label. It goes to the legacy tracker as
 * (category, action, label) and to the event tracker under the action's name.
 */
class AnalyticsEvent(
    val lookupKey: String?,
    val category: String?,
    val label: String?
) : app.analytics.usecase.AnalyticsEvent {

    constructor(screen: Nav?, category: String?, label: String?) : this(screen?.lookupKey, category, label)

    constructor(lookupKey: String?) : this(lookupKey, null, null)

    /**
     * For example, AnalyticsEvent("Search") has no action, so its name is "Search"; with both
     * values null the name is the empty string.
     */
    override val name: String
        get() = category ?: lookupKey ?: ""

    override val properties: Map<String, Any?>
        get() = mapOf("screen" to lookupKey, "label" to label)
}
