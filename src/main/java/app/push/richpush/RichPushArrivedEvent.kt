/*
 * Builds a fixed event name and a one-entry property map, keyed by the message id, once when the
 * event is created.
 */
package app.push.richpush

import app.analytics.usecase.AnalyticsEvent

/**
 * Tracked when a push with a rich message arrives.
 */
class RichPushArrivedEvent(richPushId: String) : AnalyticsEvent {

    override val name: String = "rich_push_arrived.v1"

    override val properties: Map<String, Any> = mapOf("message_id" to richPushId)
}
