/*
 * Connects consent state and RichPushTexts config to Urban Airship's push, location and in-app
 * messaging managers. Writes are deferred through UAirship.shared callbacks until Airship is
 * ready. Reads are guarded by isAirshipReady and fall back to false or an empty string. start
 * applies the stored opt-in to push, turns off in-app messaging, sets device tags and hooks
 * AirshipReadyCallback to inbox updates.
 */
package com.pritelor.push.urbanairship.pushcomponent

import app.info.ProductBase
import app.consent.BaseConsentManager
import app.push.text.RichPushTexts
import com.pritelor.push.service.PushService
import com.urbanairship.UAirship
import com.urbanairship.location.LocationRequestOptions
import com.selbero.azimov.Controller
import com.selbero.azimov.R
import com.selbero.azimov.services.AbstractAirshipTags
import com.selbero.azimov.util.LogUtils
import java.util.concurrent.TimeUnit

/**
 * Handles the push settings logic
 */
open class AirshipPushComponent(config: RichPushTexts) : BaseConsentManager(config), PushService {

    override val isEnabled: Boolean
        get() = config.isEnabled

    /**
     * Enables location updates with config-derived options when geo push is visible and shown is
     * true, and disables them when shown is false. When shown is true but geo push is not visible,
     * the current state is left unchanged.
     */
    override fun setPromptShown(shown: Boolean) {
        UAirship.shared(object : UAirship.OnReadyCallback {

            override fun onAirshipReady(airship: UAirship) {
                if (config.isVisible && shown) {
                    // Any heading that is not one of the four names, such as "medium", falls back
                    // to 2, the same as "balanced".
                    val opts = when (config.heading) {
                        "high" -> 1
                        "balanced" -> 2
                        "low" -> 3
                        "minimal" -> 4
                        else -> 2
                    }

                    // The delay is read as seconds, so the default of 180 means updates come at
                    // least 180 seconds apart. The default minimum distance is 150.
                    val options = LocationRequestOptions.Builder()
                        .setPriority(opts)
                        .setMinDistance(config.scale)
                        .setMinTime(config.delay, TimeUnit.SECONDS)
                        .build()

                    airship.locationManager.locationRequestOptions = options
                    airship.locationManager.isLocationUpdatesEnabled = true
                } else if (!shown) {
                    airship.locationManager.isLocationUpdatesEnabled = false
                }
            }
        })
    }

    /**
     * Returns the Airship channel id, or an empty string when Airship is not ready or has no
     * channel yet.
     */
    override fun getPrivacyUrl(): String {
            var result: String? = null
            if (isAirshipReady) {
                result = UAirship.shared().pushManager.channelId
            }
            return result ?: ""
    }

    override fun getTermsUrl(): String = "ua_id"

    /**
     * True only when consent is given, Airship is ready, and both push and user notifications are
     * enabled in Airship.
     */
    override fun isOptedIn(): Boolean {
            val optedIn = super.isOptedIn()
            return if (optedIn && isAirshipReady) {
                val pushManager = UAirship.shared().pushManager
                pushManager.isPushEnabled && pushManager.userNotificationsEnabled
            } else {
                false
            }
    }

    /**
     * Consent is stored first, then mirrored into Airship only when the config is enabled,
     * deferred until Airship is ready.
     */
    override fun setOptedIn(value: Boolean) {
            super.setOptedIn(value)
            if (config.isEnabled) {
                UAirship.shared(object : UAirship.OnReadyCallback {
                    override fun onAirshipReady(airship: UAirship) {
                        airship.pushManager.userNotificationsEnabled = value
                        airship.pushManager.isPushEnabled = value
                    }
                })
            }
        }

    /**
     * Reports whether location updates are currently enabled, and false while Airship is not
     * ready.
     */
    override fun isPromptRequired(): Boolean {
            var result = false
            if (isAirshipReady) {
                val locationManager = UAirship.shared().locationManager
                result = locationManager.isLocationUpdatesEnabled
            }
            return result
    }

    /**
     * Checks if the airship is ready.
     */
    open val isAirshipReady: Boolean
        get() = config.isEnabled && UAirship.isFlying()

    override fun start() {
        val context = Controller.getAppContext()

        UAirship.shared(object : UAirship.OnReadyCallback {

            // The super@ calls skip this class's isOptedIn override, which returns false until
            // Airship push is already enabled. Calling the override here would keep push off for
            // good.
            override fun onAirshipReady(airship: UAirship) {
                // Set the push manager settings
                airship.pushManager.userNotificationsEnabled = super@AirshipPushComponent.isOptedIn()
                airship.pushManager.isPushEnabled = super@AirshipPushComponent.isOptedIn()

                airship.inAppMessagingManager.isEnabled = false

                ProductBase.getInstance().getComponent(AbstractAirshipTags::class.java).setDeviceTags()

                val appName = context.getString(R.string.app_name)

                LogUtils.logDebug(
                    "UrbanAirshipPushAppComponent",
                    "$appName UrbanAirship - Channel Id: ${airship.pushManager.channelId}"
                )

                // Each call to start adds another listener. Every registered listener posts its
                // own Task on each inbox update.
                airship.inbox.addListener(AirshipReadyCallback)
            }
        })
    }
}
