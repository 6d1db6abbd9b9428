package app.proxy.registration

import app.extensions.LogHelper
import app.favorites.FavoriteStore
import app.sync.types.ProxyUrlBuilder
import app.sync.types.SyncType
import app.sync.types.getMissingClusterGroupException
import app.config.proxy.ProxyConfig
import app.proxy.registration.response.RegistrationItem
import app.proxy.registration.response.RegistrationResponse
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.selbero.azimov.model.Event2
import com.selbero.azimov.database.EventFavorites
import com.selbero.azimov.database.TimedItem
import com.selbero.azimov.preferences.BooleanCallback
import com.selbero.azimov.preferences.ResultCallback
import com.selbero.azimov.services.SyncPreferences
import com.selbero.azimov.util.DateUtils2

/**
 * Synchronizes registrations.
 */
open class ProxyRegistrationSyncApi {

    private val tag = ProxyRegistrationSyncApi::class.java.simpleName

    /**
     * Synchronize registrations from the proxy server
     *
     * @param callback callback to notify this has completed
     * @param ssoId    sso user id, defaulted from SyncPreferences.getExternalUserId()
     * @param ssoToken sso token, defaulted from SyncPreferences.getExternalToken()
     */
    @JvmOverloads fun syncRegistration(callback: BooleanCallback?, ssoId: String = SyncPreferences.getExternalUserId(), ssoToken: String = SyncPreferences.getExternalToken()) {

        // A fresh builder and parameter map are made per call, so the default SSO id and token are
        // read at call time and never cached.
        val restBuilder = ProxyUrlBuilder(ProxyConfig())
        val parameters = HashMap<String, Any>()
        parameters["sso_id"] = ssoId
        parameters["sso_token"] = ssoToken
        val apiRequest = restBuilder.createInterceptor(SyncType.REGISTRATIONS)
        apiRequest.get()
        apiRequest.withParams(parameters)
        apiRequest.withCallback(object : ResultCallback {
            override fun onResult(success: Boolean, data: String, result: Boolean) {


                if (success) {
                    val proxyResponse = parseResponse(data)

                    // A body that fails to parse and a nonzero error_code are both reported as
                    // failure, and nothing is saved.
                    if (proxyResponse == null || proxyResponse.errorCode != 0) {

                        if (proxyResponse != null) {
                            LogHelper.logMessage(tag, "GET registrations call failed with error_code=${proxyResponse.errorCode}, msg=${proxyResponse.msg}")
                        }
                        callback?.onResult(false)
                        return
                    }

                    val proxyData = proxyResponse.data
                    // A missing data or registrations field yields an empty map, which still goes
                    // on to be merged and saved.
                    val list = parseRegistrations(proxyData?.registrations)

                    // Must run before saving so locally active events absent from the server are
                    // written with status 0 instead of being skipped.
                    addMissingActiveEvents(list)

                    FavoriteStore().saveFavorites(list.values.toList(), 2, null)

                    callback?.onResult(true)

                } else {
                    // On transport failure the callback receives the false success flag; no
                    // favorites are touched.
                    getMissingClusterGroupException(apiRequest)
                    callback?.onResult(success)
                }

            }
        })
        apiRequest.execute()

    }

    /**
     * Parse the given registrations into the response object.
     *
     * @param jsonString json to parse
     * @return response object, or null if failed
     */
    protected fun parseResponse(jsonString: String): RegistrationResponse? {
        return try {
            // Gson returns null for an empty string, so the null check in the caller covers that
            // case too.
            Gson().fromJson(jsonString, RegistrationResponse::class.java)
        } catch (ex: JsonSyntaxException) {
            LogHelper.logMessage(tag, "parseResponse: $ex")
            null
        }

    }

    protected fun parseRegistrations(registrations: Array<RegistrationItem>?): HashMap<String, TimedItem<Event2>> {
        val list = HashMap<String, TimedItem<Event2>>()

        registrations?.forEach {

            // 1 = registered, 2 = waitlisted, 0 = any other status
            val status = when(it.status) {
                "Registered" -> 1
                "Waitlisted" -> 2
                else -> 0;
            }
            // A missing timestamp stays null in the TimedItem rather than becoming a default time.
            val timestamp = it.timestamp?.let { time -> DateUtils2.parseIso8601(time) }

            // Throws if an item has no object_id, which aborts the whole parse rather than
            // skipping that item.
            val serial = it.objectId!!
            // Duplicate object_ids keep only the last item, because the map is keyed by serial.
            list.put(serial, TimedItem(timestamp, Event2(Event2.serialToId(serial)), status))
        }

        return list
    }

    /**
     * Adds every active local event that is missing from the given map,
     * with status 0.
     */
    protected fun addMissingActiveEvents(syncFavoritesMap: HashMap<String, TimedItem<Event2>>) {
        // Snapshot copy so the membership test reads only server entries while the original map is
        // mutated below.
        val map = syncFavoritesMap.toMap()
        val eventsFavorites = EventFavorites.getFavoriteEvents()

        eventsFavorites
                .filter {
                    // active locally but not present in the response
                    val isActive = 1 == it.rank
                    isActive && !map.containsKey(it.originalSerial)
                }
                .forEach {
                    val serial = it.originalSerial
                    syncFavoritesMap[serial] = TimedItem<Event2>(null, it, 0)
                }
    }
}
