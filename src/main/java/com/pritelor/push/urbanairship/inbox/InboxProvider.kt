/*
 * Supplies a push repository backed by the device inbox.
 */
package com.pritelor.push.urbanairship.inbox

import app.push2.BasePushComponent
import app.push.repository.PushRepository
import app.push.repository.PushRepositoryImpl
import com.pritelor.push.urbanairship.inbox.source.LocalInboxSource

/**
 * Inbox provider.
 */
internal open class InboxProvider : BasePushComponent() {
    /**
     * Each access builds a new repository and LocalInboxSource, and each source registers its own
     * inbox listener.
     */
    override val repository: PushRepository
        get() = PushRepositoryImpl(LocalInboxSource())
}
