/*
 * Inbox listener that posts a new Task to EventBus on every inbox update; start in
 * AirshipPushComponent registers it.
 */
package com.pritelor.push.urbanairship.pushcomponent

import com.urbanairship.richpush.RichPushInbox
import com.selbero.azimov.model.eventbus.EventBus
import com.selbero.azimov.schedule.Task

internal object AirshipReadyCallback : RichPushInbox.Listener {
    override fun onInboxUpdated() {
        EventBus.post(Task())
    }
}
