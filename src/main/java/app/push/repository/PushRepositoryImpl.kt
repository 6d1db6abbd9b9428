/*
 * Passes both streams straight through from the local source, with no filtering, mapping or
 * caching; each getter returns whatever the source's getter gives at that moment.
 */
package app.push.repository

import app.push.repository.local.LocalPushDataSource
import app.push.repository.model.PushMessage
import io.reactivex.Flowable

/**
 * Reads the messages from the local source of the push provider.
 */
class PushRepositoryImpl(private val local: LocalPushDataSource) : PushRepository {
    override val messages: Flowable<List<PushMessage>>
        get() = local.messages

    override val unreadCount: Flowable<Int>
        get() = local.unreadCount
}
