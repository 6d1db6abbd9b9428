/*
 * The fields that any inbox message must give; description is the only one that may be null.
 */
package app.push.repository.model

import java.util.Date

/**
 * A push message of the inbox.
 */
interface PushMessage {
    val id: String
    val title: String
    val description: String?
    val timeSent: Date
    val read: Boolean
    val deleted: Boolean
}
