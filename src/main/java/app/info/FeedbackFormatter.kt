/*
 * Builds a plain-text block of device, app, event and user details from an AppInfo, reading its
 * fields directly as template values. Extra state is gathered at call time from product
 * components, the default user preferences and the favorites database. JvmName exposes the
 * function to Java as a static on a class named FeedbackFormatter.
 */
@file:JvmName("FeedbackFormatter")

package app.info

import app.attendee.sync.AttendeeProfileManager
import app.beacon.BeaconComponent
import app.push.PushComponents
import com.selbero.azimov.model.UserPreferences
import com.selbero.azimov.database.EventFavorites
import app.info.ProductBase as Product

fun AppInfo.toFeedbackString(): String {
    val product = Product.getInstance()
    val prefs = UserPreferences.getDefault()

    val userManager = product.getComponent(AttendeeProfileManager::class.java)
    val beaconComponent = product.getComponent(BeaconComponent::class.java)
    val pushConfig = Product.getInstance().getComponent(PushComponents::class.java).inboxConfig

    // The state may be null. In that case the user ID and roles lines print the text "null".
    val user = userManager.state
    // The push token line shows the push service's token, or "Not set" when it is null.
    val pushToken = pushConfig.token
    val notificationEnabled = pushConfig.isEnabled
    val locationAlertEnabled = beaconComponent.beaconManager.isStarted

    // This is an empty string when no favorites sync timestamp has been stored.
    val lastFavoriteSync = prefs.getString("PREF_FAVORITES_SYNC_LAST_TIMESTAMP", "")

    // The names are joined with the default ", " separator. The result is null when there is no
    // user or no entries.
    val roles = user?.entries?.joinToString { it.name }

    // trimMargin strips everything up to and including each "|", so the leading empty lines and
    // the divider stay in the output.
    return """
        |
        |
        |
        |
        |
        |——————————————————
        |*Device Info*:
        |Brand: $brand
        |Device: $device
        |Model: $model
        |OS Version: $osVersion
        |
        |*App Info*:
        |Package ID: $packageId
        |Product version: $productVersion
        |Application version: $appVersionCode
        |App code: $appCode
        |Push Device Token: ${pushToken ?: "Not set"}
        |
        |*Event Info*:
        |Environment: $clusterGroupOrDefault
        |Event code: $eventCode
        |Schedule DB version: $scheduleDbVersion
        |Attendee DB version: $attendeeDbVersion
        |
        |*User Info*:
        |User ID: ${user?.timestamp}
        |User roles: $roles
        |Last favorite synced: $lastFavoriteSync
        |Unsynced Sessions: ${EventFavorites.queryUnsynced().use { it.count }}
        |Unsynced External Sessions: ${EventFavorites.queryUnsyncedExt().use { it.count }}
        |Location alert enabled: $locationAlertEnabled
        |Notification enabled: $notificationEnabled
    """.trimMargin()
}
