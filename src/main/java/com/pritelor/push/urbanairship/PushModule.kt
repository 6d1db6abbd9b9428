/*
 * Provides push config, service and inbox as lazily built properties, so each is created once, on
 * first access. initialize() starts the service, and building the service reads config first.
 */
package com.pritelor.push.urbanairship

import app.push.PushComponents
import com.pritelor.push.config.PushConfig
import com.pritelor.push.messages.PushInbox
import com.pritelor.push.service.PushService
import com.pritelor.push.urbanairship.pushcomponent.AirshipPushComponent

open class PushModule : PushComponents {

    override val config: PushConfig by lazy(ConfigFactory)
    /**
     * The service is built from the config, so the service and config always share one settings
     * instance.
     */
    override val service: PushService by lazy { AirshipPushComponent(config) }
    override val inbox: PushInbox by lazy(InboxFactory)

    override fun initialize() {

        service.start()
    }
}
