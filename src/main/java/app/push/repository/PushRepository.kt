/*
 * Gives the inbox messages and their unread count as two separate reactive streams.
 */
package app.push.repository

import app.push.repository.model.PushMessage
import io.reactivex.Flowable

interface PushRepository {
    val messages: Flowable<List<PushMessage>>
    val unreadCount: Flowable<Int>
}
