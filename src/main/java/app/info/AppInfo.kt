package app.info

import android.net.Uri

/**
 * Represents information about the current app and the device it runs on.
 */
open class AppInfo internal constructor(fields: AppInfoProvider.Fields) {

    /** The identifier of the device. */
    open val deviceId: String = fields.deviceId.orEmpty()
    
    /** The brand of the device. */
    @Suppress("MemberVisibilityCanBePrivate")
    open val brand: String = fields.brand.orEmpty()
    
    /** The device name. */
    @Suppress("MemberVisibilityCanBePrivate")
    open val device: String = fields.device.orEmpty()
    
    /** The device model. */
    @Suppress("MemberVisibilityCanBePrivate")
    open val model: String = fields.model.orEmpty()
    
    /** The advertising id; null until its background lookup has finished. */
    open val advertisingId: String? = fields.advertisingId
    
    /** The version of the underlying operating system that is running. */
    @Suppress("MemberVisibilityCanBePrivate")
    open val osVersion: String = fields.osVersion.orEmpty()
    
    /** The package name of the app. */
    open val packageId: String = fields.packageName.orEmpty()
    
    /** The version of the product that this app is currently using. */
    open val productVersion: String = fields.productVersion.orEmpty()
    
    /** The version name of the app. */
    open val versionName: String? = fields.versionName

    /** The version code of the app. */
    open val appVersionCode: Int = fields.versionCode
    
    /** The app code. */
    open val appCode: String = fields.appCode.orEmpty()
    
    /** The selected event base URI, or an empty URI if none is set. */
    @Suppress("MemberVisibilityCanBePrivate")
    open val eventBaseUri: Uri = fields.baseUrl ?: Uri.parse("")
    
    /** The event code, or null if none is set. */
    open val eventCode: String? = fields.eventCode
    
    /**
     * The version of the attendee information stored in the database.
     */
    open val attendeeDbVersion: String? = fields.attendeeDbVersion

    /**
     * The version of the schedule information stored in the database.
     */
    open val scheduleDbVersion: Int = fields.scheduleDbVersion
    
    /**
     * The cluster group name to use in API requests, or null if it is empty.
     */
    open val clusterGroup: String? = fields.clusterGroup?.takeIf { it.isNotEmpty() }

    /**
     * Filled from the attendee group code; an absent value becomes an empty string.
     */
    open val attendeeGroupCode: String = fields.attendeeGroupCode.orEmpty()
    
    /** The [clusterGroup], or a placeholder value when it is missing. */
    val clusterGroupOrDefault: String
        get() = clusterGroup ?: DEFAULT_MISSING_CLUSTER_GROUP
    
    companion object {
        private const val DEFAULT_MISSING_CLUSTER_GROUP = "missing_cluster_group"
    }
}
