package com.pritelor.push.urbanairship

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.util.Log
import com.urbanairship.AirshipConfigOptions
import com.urbanairship.Autopilot
import com.urbanairship.UAirship
import com.urbanairship.actions.ActionArguments
import com.urbanairship.actions.ActionResult
import com.urbanairship.actions.DeepLinkAction
import com.urbanairship.actions.OpenRichPushInboxAction
import com.urbanairship.push.PushMessage
import com.urbanairship.util.UriUtils
import com.selbero.azimov.Controller
import com.selbero.azimov.DrawableIds
import com.selbero.azimov.Loader
import com.selbero.azimov.StringResourceIds2
import com.selbero.azimov.favorite2.Nav
import com.selbero.azimov.services.AttendeeMessagingService
import com.selbero.azimov.util.AppUtils
import com.selbero.azimov.util.NotificationHelper

class UAAutopilot : Autopilot() {

    /**
     * When we have Airship running, need to do a few things.
     * First set listeners for push messages and push notifications.
     * Then replace the default actions that
     * 1) Show the Inbox (MC) our own way
     * 2) Open deep links
     */
    override fun onAirshipReady(airship: UAirship) {
        // The application context is used rather than the Airship-supplied one so both listeners
        // and the actions outlive any activity.
        val appContext = Controller.getAppContext()

        // React to interactions by setting listeners
        val pushManager = airship.pushManager
        // For receiving push messages
        val uaPushListener = PushListener(appContext)
        // Push listener runs on every received push, before any notification is shown or opened.
        pushManager.addPushListener(uaPushListener)

        // For reacting to push notifications
        val uaNotificationListener = PushNotificationListener(appContext)
        pushManager.notificationListener = uaNotificationListener

        // Action registry
        val registry = airship.actionRegistry

        // Opens our definition of the inbox (MC)
        val openMC = registry.getEntry("open_mc_action")
        // Replaces the stock behaviour of the registered action; if no entry exists under this
        // name the call is skipped.
        openMC?.setDefaultAction(OpenInboxAction())

        val deepLink = registry.getEntry("deep_link_action")
        // Same replacement for deep links; a missing registry entry leaves the default untouched.
        deepLink?.setDefaultAction(DeepLinkOpenAction())

    }

    /**
     * Create the airship config from the app resources
     */
    override fun createAirshipConfigOptions(context: Context): AirshipConfigOptions {

        // Missing or malformed resources make the builder throw IllegalArgumentException, caught
        // below so startup continues.
        return try {
            AirshipConfigOptions.Builder()
                    .setProductionAppKey(context.getString(StringResourceIds2.AUTH_push_notification_app_key))
                    .setProductionAppSecret(context.getString(StringResourceIds2.AUTH_push_notification_app_secret))
                    .setAllowedTransports(arrayOf("FCM"))
                    .setFcmSenderId(context.getString(StringResourceIds2.AUTH_push_notification_sender_id))
                    .setInProduction(true)
                    .setAnalyticsEnabled(false)
                    .setNotificationChannel(NotificationHelper.defaultChannelId)
                    .setNotificationIcon(DrawableIds.notification_icon)
                    .setNotificationLargeIcon(DrawableIds.notification_icon)
                    .build()
        } catch (e: IllegalArgumentException) {
            // The fallback disables the main setting so Airship can start without valid
            // credentials instead of crashing the app.
            Log.w("Urban Airship Autopilot", "Config Error: " + e.message)

            // If we fail, return a config with placeholder keys
            AirshipConfigOptions.Builder()
                    .setDevelopmentAppKey("--------------------------------")
                    .setDevelopmentAppSecret("--------------------------------")
                    .setInProduction(false)
                    .setAnalyticsEnabled(false)
                    .build()
        }

    }


    /**
     * A custom action that will open what ever we want (hijack MC/Inbox)
     */
    private class OpenInboxAction : OpenRichPushInboxAction() {
        override fun perform(arguments: ActionArguments): ActionResult {

            // Serial is null when the action was not triggered from a push carrying a rich
            // message, which opens the inbox list instead.
            val message = arguments.metadata.getParcelable<PushMessage>("com.urbanairship.PUSH_MESSAGE")
            val serial = message?.richPushMessageId

            // Posted to the main thread because the action may run on a background thread and
            // starting the activity touches UI state.
            AppUtils.runOnMainThread(Runnable {
                launchInbox(serial)
            })
            return ActionResult.newEmptyResult()
        }

        /**
         * Opens an inbox with a given serial. Or a null serial if we should just open the inbox
         */
        private fun launchInbox(serial: String?) {

            val context = Controller.getAppContext()

            val uriIntent = Intent(context, Loader.getMainActivityClass())
            // Started from the application context, so a new task flag is required or
            // startActivity throws.
            uriIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

            val nav: Nav

            // Empty and null serials both fall back to the plain inbox route.
            if (AppUtils.isNotEmpty(serial)) {
                nav = Nav("/richpushmessage")
                nav.setSerial(serial)
            } else {
                nav = Nav("/richpush")
            }

            uriIntent.putExtra("navigation", nav.toAndroidUri())

            context.startActivity(uriIntent)
        }
    }

    private class DeepLinkOpenAction : DeepLinkAction() {

        /**
         * Opens the deep link in a new task; the app's own messages path
         * is also handed to the messaging service.
         */
        @SuppressLint("RestrictedApi")
        override fun perform(arguments: ActionArguments): ActionResult {
            val context = Controller.getAppContext()

            val input = arguments.value

            // A null result means the value could not be parsed as a URI; nothing is opened then,
            // but the original value is still returned.
            val open = UriUtils.parse(input.string)
            if (open != null) {

                val viewIntent = Intent(Intent.ACTION_VIEW, open)
                viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // We open the path to launch the app
                context.startActivity(viewIntent)

                // If our app opened, and its the inbox, go to a special case
                if (context.getString(StringResourceIds2.app_url_scheme) == open.scheme && "/messages" == Nav(open).path) {
                    AttendeeMessagingService.getInstance().syncDirectMessages(context)
                }
            }
            // Returns the input value as the result whether or not anything was opened.
            return ActionResult.newResult(arguments.value)

        }
    }
}
