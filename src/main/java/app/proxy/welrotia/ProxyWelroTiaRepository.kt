/*
 * Fetches personal times from the proxy as an Observable. Each subscription sends one GET with the
 * SSO id and token, then emits every entry under data.meetings as a PersonalTimeDto and completes.
 * The class also serves as its own WelroTiaApi, and initialize has nothing to set up.
 */
package app.proxy.welrotia

import app.config.proxy.ProxyConfig
import app.sync.types.ApiRequestException
import app.sync.types.ProxyUrlBuilder
import app.sync.types.SyncType
import app.welrotia.WelroTiaProvider
import app.welrotia.dto.PersonalTimeDto
import app.welrotia.dto.WelroTiaApi
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.selbero.azimov.services.SyncPreferences
import com.selbero.azimov.util.DateUtils2
import io.reactivex.Observable
import java.util.Date

/**
 * The personal times of the signed-in attendee, from the proxy's personal_time method with the SSO
 * user id and token, as the meetings are loaded.
 */
open class ProxyWelroTiaRepository : WelroTiaProvider, WelroTiaApi {

    /**
     * Maps snake_case JSON keys to camelCase fields, so a key such as start_time fills a field
     * named startTime. Dates are read from ISO 8601 strings through DateUtils2.
     */
    private val gson = GsonBuilder()
        .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
        .registerTypeAdapter(Date::class.java, JsonDeserializer { json, _, _ -> DateUtils2.parseIso8601(json.asString) })
        .create()

    override val welroTiaApi: WelroTiaApi
        get() = this

    override fun initialize() {
    }

    override fun fetchWelroTia(): Observable<PersonalTimeDto> {
        // Observable.create is cold: the request is built and the SSO values are read only when
        // someone subscribes, once for each subscriber.
        return Observable.create { source ->
            val apiRequest = ProxyUrlBuilder(ProxyConfig()).createInterceptor(SyncType.PERSONAL_TIMES)
            apiRequest.get()
            apiRequest.withParams(mapOf<String, Any>("sso_id" to SyncPreferences.getExternalUserId(),
                "sso_token" to SyncPreferences.getExternalToken()))
            apiRequest.withJsonCallback { success, _, result ->
                val entries = result?.optJSONObject("data")?.optJSONArray("meetings")
                // A failed call and a success without data.meetings both end in
                // ApiRequestException, while an empty array completes with no items.
                if (success && entries != null) {
                    (0 until entries.length()).forEach {
                        source.onNext(gson.fromJson(entries.getJSONObject(it).toString(), PersonalTimeDto::class.java))
                    }
                    source.onComplete()
                } else {
                    source.onError(ApiRequestException("Failed to retrieve personal times"))
                }
            }
            // Sent last, once the method, parameters and callback are in place.
            apiRequest.execute()
        }
    }
}
