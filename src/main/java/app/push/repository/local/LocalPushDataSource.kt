/*
 * The device-side contract that the repository reads; it gives the same two streams as the
 * repository.
 */
package app.push.repository.local

import app.push.repository.model.PushMessage
import io.reactivex.Flowable

/**
 * Messages kept on the device by the push provider.
 */
interface LocalPushDataSource {
    val messages: Flowable<List<PushMessage>>
    val unreadCount: Flowable<Int>
}
