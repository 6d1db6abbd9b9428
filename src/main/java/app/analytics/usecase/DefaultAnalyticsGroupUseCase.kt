/*
 * Reports each attendee role to the analytics manager as an identity with group type "role".
 * trackRoles fans the list out on the computation scheduler and calls trackRole once per role.
 * trackRole builds the cluster-prefixed ids and the trait map, and trackEvent drops everything
 * while settings are anonymous.
 */
package app.analytics.usecase

import analytics.AnalyticsComponent
import analytics2.Identity
import app.info.AppInfoProvider
import app.attendee.sync.Role
import com.selbero.azimov.util.LogUtils
import io.reactivex.Observable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

/**
 * A default implementation for tracking groups.
 */
class DefaultAnalyticsGroupUseCase(
    private val analyticsComponent: AnalyticsComponent,
    private val appInfoProvider: AppInfoProvider
) : RoleTracker {

    /**
     * The returned Disposable is discarded. An empty list completes without tracking anything, and
     * stream errors go to RoleTrackingErrorLogger.
     */
    override fun trackRoles(roles: List<Role>) {
        Observable.fromIterable(roles)
            .subscribeOn(Schedulers.computation())
            .observeOn(Schedulers.computation())
            .subscribe(this::trackRole, RoleTrackingErrorLogger)
    }

    /**
     * Builds ids as "<clusterGroup>:::<roleId>". Example: cluster "eu" and role "12" give id
     * "eu:::12" and, with attendee group code "prod", group code "eu:::prod".
     */
    internal fun trackRole(role: Role) {
        val info = appInfoProvider.info
        val clusterGroup = info.clusterGroupOrDefault
        val id = "$clusterGroup:::${role.id}"
        val groupCode = "$clusterGroup:::${info.attendeeGroupCode}"
        // A role id that is not a decimal integer makes toInt() throw. That role is then only
        // logged and skipped, while the rest of the list is still tracked.
        try {
            trackEvent(
                RoleGroupEvent(
                    id,
                    mutableMapOf(
                        "group_type" to "role",
                        "role_id" to role.id.toInt(),
                        "role_name" to role.name,
                        "attendee_group_code" to groupCode
                    )
                )
            )
        } catch (e: NumberFormatException) {
            LogUtils.logVerbose(TAG, "Invalid role id ${role.id}")
        }
    }

    /**
     * Unlike the screen and event trackers, there is no anonymize hook here: anonymous settings
     * drop the identity outright.
     */
    private fun trackEvent(identity: Identity) {
        if (!analyticsComponent.settings.isAnonymous) {
            analyticsComponent.manager.trackEvent(identity)
        }
    }

    private object RoleTrackingErrorLogger : Consumer<Throwable> {
        override fun accept(t: Throwable) {
            LogUtils.logVerbose(TAG, t.message)
        }
    }

    /**
     * traits returns the very map passed in, so later changes to that map show up in the event.
     */
    class RoleGroupEvent(override val id: String, private val properties: MutableMap<String, Any>) : Identity {
        override val traits: MutableMap<String, Any>
            get() = properties
    }

    companion object {
        private const val TAG = "DefaultAnalyticsGroupUseCase"
    }

}
