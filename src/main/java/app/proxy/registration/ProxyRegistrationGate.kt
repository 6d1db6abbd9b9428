/*
 * Syncs registrations before each favourite check. A true sync result for a favourite continues
 * with the base check, and any other result goes straight to the callback, so true for a
 * non-favourite reports true without it.
 */
package app.proxy.registration

import app.sync.favorites.ProxyFavoriteSyncApi as FavoriteSyncApi
import com.selbero.azimov.preferences.BooleanCallback

open class ProxyRegistrationGate : FavoriteSyncApi() {
    override fun onFavoriteCheck(callback: BooleanCallback?, isFavorite: Boolean) {
        val registrationSync = ProxyRegistrationSyncApi()
        registrationSync.syncRegistration(object : BooleanCallback {
            override fun onResult(result: Boolean?) {
                when {
                    result == true && isFavorite -> continueWithBase(callback)
                    else -> callback?.onResult(result)
                }
            }
        })
    }
}
