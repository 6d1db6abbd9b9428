package com.pritelor.push.urbanairship

import android.content.Context
import android.net.Uri
import analytics.AnalyticsComponent
import app.info.ProductBase
import app.push.richpush.RichPushArrivedEvent
import com.urbanairship.push.PushMessage
import com.selbero.azimov.model.eventbus.EventBus
import com.selbero.azimov.favorite2.Nav
import com.selbero.azimov.schedule.Task
import com.selbero.azimov.services.AttendeeMessagingService
import com.selbero.azimov.util.AppUtils
import com.selbero.azimov.util.LogUtils

/**
 * Listener to be notified of push (cloud) messages received
 */
class PushListener
/**
 * Creates a new instance of PushListener using a given context (usually
 * passing the Application context itself)
 *
 * @param context a valid context
 */
(
        private val context: Context) : com.urbanairship.push.PushListener {

    /**
     * Callback used whenever a push is received.
     *
     * @param message    the received push message
     */
    override fun onPushReceived(message: PushMessage, foreground: Boolean) {
        // Runs for every push, in foreground or background.
        LogUtils.logDebug(TAG, "onPushReceived: " + message.alert + " - " + message.sendId)

        handlePushMessage(context, message)
    }

    /**
     * If we have a rich push message, track its arrival.
     * If the deep link points to the messages path, hand it to the messaging service.
     * Otherwise post a schedule update.
     *
     * @param context current context
     * @param message the message sent
     */
    private fun handlePushMessage(context: Context, message: PushMessage) {

        // Only rich pushes carry an id; others skip arrival tracking but are still processed
        // below.
        val richPushId = message.richPushMessageId
        if (richPushId != null) {

            val analyticsComponent: AnalyticsComponent = ProductBase.getInstance().getComponent(AnalyticsComponent::class.java)

            analyticsComponent.eventTracker.track(RichPushArrivedEvent(richPushId), TrackIdentity)
        }


        // View a deep link
        val deepLink = message.pushBundle.getString("deeplink")
        if (AppUtils.isNotEmpty(deepLink)) {

            // A messages deep link replaces the schedule refresh rather than adding to it.
            if ("/messages" == Nav(Uri.parse(deepLink!!)).path) {

                val operation = AttendeeMessagingService.getInstance()
                operation.syncDirectMessages(context)

                // Don't do anything else
                return
            }
        }
        // Any other push triggers a schedule update through the event bus.
        EventBus.post(Task())
    }

    private companion object {

        const val TAG = "UAPushListener"
    }

}
