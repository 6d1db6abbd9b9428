/*
 * An immutable message with the value equality of a data class; expired is extra and not part of
 * PushMessage.
 */
package app.push.repository.model

import java.util.Date

data class DefaultPushMessage(
    override val id: String,
    override val title: String,
    override val description: String?,
    override val timeSent: Date,
    override val read: Boolean,
    val expired: Boolean,
    override val deleted: Boolean
) : PushMessage
