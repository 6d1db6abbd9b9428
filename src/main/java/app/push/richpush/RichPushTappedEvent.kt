/*
 * Builds a fixed event name and a property map from the id, the read flag and the sent date once,
 * at construction.
 */
package app.push.richpush

import app.analytics.usecase.AnalyticsEvent
import java.util.Date

/**
 * Tracked when a rich message is opened; read tells if it was read before.
 */
class RichPushTappedEvent(messageId: String, read: Boolean, sentDate: Date?) : AnalyticsEvent {

    override val name: String = "rich_push_tapped.v1"

    /**
     * A missing sent date is stored as 0 rather than left out, so the map never holds null.
     */
    override val properties: Map<String, Any> = mapOf(
        "message_id" to messageId,
        "read" to read,
        "sent_date" to (sentDate?.time ?: 0L)
    )
}
