/*
 * Bundles the push config, service and inbox behind one interface. inboxConfig and texts are
 * default aliases that return service and config unless an implementation overrides them.
 */
package app.push

import app.core.ResultCallback
import com.pritelor.push.config.PushConfig
import com.pritelor.push.messages.PushInbox
import com.pritelor.push.service.PushService

/**
 * The push provider as the app sees it: its settings and texts, the push service (opt-in, channel
 * id, location updates) and the inbox.
 */
interface PushComponents : ResultCallback {
    val config: PushConfig
    val service: PushService
    val inbox: PushInbox

    val inboxConfig: PushService
        get() = service

    val texts: PushConfig
        get() = config
}
