package app.proxy.registration

import com.selbero.azimov.preferences.BooleanCallback
import com.selbero.azimov.services.FavoriteSyncApi

/**
 * ProxyRegistrationCheck is a version of the FavoriteSyncApi which syncs the registrations before the favorites are synced.
 */
open class ProxyRegistrationCheck : FavoriteSyncApi() {
    /**
     * The favorites sync always runs once the registration sync finishes, whatever its result, so
     * a failed registration sync does not block it.
     */
    override fun requestSync(callback: BooleanCallback?) {
        val registrationSync = ProxyRegistrationSyncApi()
        registrationSync.syncRegistration(object : BooleanCallback {
            override fun onResult(result: Boolean?) {
                super@ProxyRegistrationCheck.requestSync(callback)
            }
        })
    }
}
