package com.pritelor.push.urbanairship

import android.content.Context
import android.content.Intent
import android.net.Uri
import com.urbanairship.push.NotificationActionButtonInfo
import com.urbanairship.push.NotificationInfo
import com.urbanairship.push.NotificationListener
import com.selbero.azimov.Loader
import com.selbero.azimov.favorite2.Nav
import com.selbero.azimov.util.AppUtils
import com.selbero.azimov.util.LogUtils

class PushNotificationListener(private val context: Context) : NotificationListener {


    /**
     * Called when a push notification is posted.
     *
     * @param notificationInfo The notification info.
     */
    override fun onNotificationPosted(notificationInfo: NotificationInfo) {
        val message = notificationInfo.message
        // Logging only; the posted notification is left to Airship.
        LogUtils.logDebug(TAG, "onNotificationPosted: " + message.canonicalPushId)
    }

    /**
     * Called when a push notification is opened.
     *
     * @param notificationInfo The notification info.
     * @return `true` if the notification was handled, `false` otherwise.
     */
    override fun onNotificationOpened(notificationInfo: NotificationInfo): Boolean {

        val message = notificationInfo.message
        LogUtils.logDebug(TAG, "onNotificationOpened: " + message.canonicalPushId)

        // Returning true tells Airship the open was handled, so it skips launching the app itself.
        return handleDeepLink(context, notificationInfo)

    }

    /**
     * Called when a notification action button is opened; not handled here.
     *
     * @param notificationInfo The notification info.
     * @param notificationActionButtonInfo The action button info.
     * @return always `false`.
     */
    override fun onNotificationForegroundAction(notificationInfo: NotificationInfo, notificationActionButtonInfo: NotificationActionButtonInfo): Boolean {
        // Returning false leaves button handling to Airship's default behaviour.
        return false
    }

    /**
     * Called when a push notification was dismissed by the user.
     *
     * @param notificationInfo The notification info.
     */
    override fun onNotificationDismissed(notificationInfo: NotificationInfo) {
        val message = notificationInfo.message
        LogUtils.logDebug(TAG, "onNotificationDismissed: " + message.canonicalPushId)
    }

    /**
     * Called when a notification action button is opened; nothing is done here.

     * @param notificationInfo The notification info.
     * @param notificationActionButtonInfo The notification action button info.
     */
    override fun onNotificationBackgroundAction(notificationInfo: NotificationInfo, notificationActionButtonInfo: NotificationActionButtonInfo) {

    }

    /**
     * Opens the message's "deeplink" inside the app if there is one; otherwise reports
     * whether the push carries one of our inbox or deep link actions.
     */
    private fun handleDeepLink(context: Context, notificationInfo: NotificationInfo): Boolean {

        val message = notificationInfo.message

        // The "deeplink" extra takes precedence over any actions on the push.
        var deepLink = message.pushBundle.getString("deeplink")

        if (AppUtils.isNotEmpty(deepLink)) {
            // The link is rewritten through Nav; a null result falls through to the action check.
            val deepLinkUri = Nav(Uri.parse(deepLink!!)).toAndroidUri()

            if (deepLinkUri != null) {
                val intent = Intent(context, Loader.getMainActivityClass())
                intent.action = Intent.ACTION_VIEW
                intent.data = deepLinkUri
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                context.startActivity(intent)
                return true
            }
        }

        // Look for actions that are related to us
        val uaMessage = notificationInfo.message
        val keys = uaMessage.actions.keys
        // Both the full action names and their short "^" forms count, so a push with either is
        // reported as handled and Airship does not also launch the app.
        return keys.contains("open_mc_action") || keys.contains("^mc") || keys.contains("deep_link_action") || keys.contains("^d")
    }

    private companion object {

        const val TAG = "UANotificationListener"
    }
}
