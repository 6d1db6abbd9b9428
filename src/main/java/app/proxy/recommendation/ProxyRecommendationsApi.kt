/*
 * Fetches recommendations from the proxy server and turns them into ApiRecommendation objects for
 * the MatchFetcher contract. isFetchable decides from the first requested type and the login or
 * proxy settings whether to fetch. fetchMatches then sends the GET request from buildRequest. When
 * the result arrives, it checks for a missing cluster group and hands the raw JSON to the listener
 * from createResponseListener. That listener parses the JSON and maps each entry through
 * parseMatch, which resolves a local serial with getSerialForType and drops entries it cannot
 * resolve.
 */
package app.proxy.recommendation

import android.util.Log
import app.config.proxy.ProxyConfig
import app.sync.types.ProxyUrlBuilder
import app.sync.types.SyncType
import app.sync.types.getMissingClusterGroupException
import recommendations.RecommendationObjectType
import app.match.loader.ApiRecommendation
import app.match.loader.DefaultApiRecommendation
import app.match.loader.MatchFetcher
import app.match.loader.UnsupportedApiException
import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.selbero.azimov.model.Attendee
import com.selbero.azimov.model.Event2
import com.selbero.azimov.model.EventType
import com.selbero.azimov.services.ApiRequest
import com.selbero.azimov.services.AttendeeApi
import com.selbero.azimov.services.SyncPreferences
import io.reactivex.Completable

open class ProxyRecommendationsApi : MatchFetcher<ProxyRecommendationsResponse.ResponseData.Recommendation> {

    companion object {
        val TAG: String = ProxyRecommendationsApi::class.java.simpleName
    }

    override fun isFetchable(recommendationObjectTypes: List<RecommendationObjectType>?): Boolean {
        // The caller counts as logged in when an attendee login exists. Without one, the proxy
        // must be enabled and the list must hold no entry equal to RecommendationObjectType("a",
        // "a"), so attendee recommendations need a real login.
        val loggedIn = AttendeeApi.getInstance().hasAttendeeLogin() || (ProxyConfig().isRecommendationProxyEnabled &&
                (recommendationObjectTypes == null || !recommendationObjectTypes.contains(RecommendationObjectType("a", "a"))))

        // Only the first element is checked, matching buildRequest, which sends only that one. For
        // example, [("e", "x")] with the proxy enabled and no login gives true, while [("e",
        // null)] or [(" ", "x")] gives false.
        return recommendationObjectTypes != null && recommendationObjectTypes.isNotEmpty() && recommendationObjectTypes[0].type.isNotBlank() &&
                !recommendationObjectTypes[0].subtype.isNullOrBlank() && loggedIn
    }

    override fun parseMatch(proxyReco: ProxyRecommendationsResponse.ResponseData.Recommendation): ApiRecommendation? {
        val recommendationObjectType = RecommendationObjectType(proxyReco.type, proxyReco.subtype)
        val serial = getSerialForType(proxyReco.objectId, recommendationObjectType)
        // A type with no branch in getSerialForType keeps the empty serial and yields null, which
        // mapNotNull in the listener drops. Type "invalid" is rejected even if an override returns
        // a serial.
        if (serial.isNotEmpty() && "invalid" != recommendationObjectType.type) {
            return DefaultApiRecommendation(serial, recommendationObjectType, getConnectionSubtype(proxyReco.objectId, recommendationObjectType), proxyReco.phrase, null)
        }
        return null
    }

    /**
     * Maps the proxy's object id to a local serial for types "a", "et" and "e". Any other type
     * returns an empty string.
     */
    protected open fun getSerialForType(originalSerial: String, recommendationObjectType: RecommendationObjectType): String {
        var serial = ""
        when (recommendationObjectType.type) {
            "a" -> serial = Attendee.findSerialByUid(originalSerial).toString()
            "et" -> serial = EventType.lookupSerial(originalSerial).toString()
            "e" -> serial = Event2.serialToId(originalSerial).toString()
        }
        return serial
    }

    override fun createSearchRequest(recommendation: ApiRecommendation, overrideLimit: Boolean): Completable {
        return Completable.error(UnsupportedApiException())
    }

    /**
     * The base version ignores both arguments and labels every recommendation "connection".
     */
    protected open fun getConnectionSubtype(originalSerial: String, recommendationObjectType: RecommendationObjectType) =
            "connection"

    override fun fetchMatches(recommendationObjectTypes: List<RecommendationObjectType>?, callback: MatchFetcher.ResultCallback) {
        if (recommendationObjectTypes == null) {
            Log.d(ProxyRecommendationsApi.TAG, "recommendationObjectTypes are null")
            callback.onError("recommendationObjectTypes are null")
            return
        }

        val request = buildRequest(recommendationObjectTypes)

        // A request error is reported before the response is parsed
        request.withCallback(object : com.selbero.azimov.preferences.ResultCallback {
            override fun onResult(success: Boolean, data: String?, fromCache: Boolean) {
                val error = getMissingClusterGroupException(request)
                if (error != null) {
                    callback.onError(error.message)
                } else {
                    createResponseListener(callback).onResult(success, data, fromCache)
                }
            }
        })
        request.execute()
    }

    override fun buildRequest(recommendationObjectTypes: List<RecommendationObjectType>): ApiRequest {
        val config = ProxyConfig()
        val urlBuilder = ProxyUrlBuilder(config)

        val args = HashMap<String?, Any?>()
        // The credentials come from ssoId and ssoToken, which send "not_logged_in" when there is
        // no attendee login.
        args["sso_id"] = ssoId
        args["sso_token"] = ssoToken

        // Only the first requested type is sent, with a null subtype sent as "". An empty list
        // yields a request carrying the credentials alone.
        if (recommendationObjectTypes.size > 0) {
            args["type"] = recommendationObjectTypes[0].type
            args["subtype"] = recommendationObjectTypes[0].subtype ?: ""
        }

        val request = urlBuilder.createInterceptor(SyncType.RECOMMENDATIONS)
                .get()
                .withParams(args)

        return request
    }

    /**
     * @return the ResultCallback for the MatchFetcher
     */
    protected open fun createResponseListener(callback: MatchFetcher.ResultCallback): com.selbero.azimov.preferences.ResultCallback {
        return object : com.selbero.azimov.preferences.ResultCallback {
            override fun onResult(success: Boolean, data: String?, fromCache: Boolean) {
                // Gson returns null for null data, and a JsonSyntaxException is only logged. In
                // both cases response stays null and the code falls through to onError.
                var response: ProxyRecommendationsResponse? = null
                try {
                    response = Gson().fromJson(data, ProxyRecommendationsResponse::class.java)
                } catch (ignored: JsonSyntaxException) {
                    Log.d(TAG, "Error when deserializing proxy recommendations response: $ignored")
                }

                // Success needs a successful request, non-null data and no error_code. For
                // example, {"data":{"recommendations":[]}} calls onSuccess with an empty list,
                // while {"error_code":5,"msg":"x"} logs and calls onError("x").
                if (success && data != null && response?.errorCode == null) {
                    // Parse the data into a list of ApiRecommendations and return if successful
                    response?.data?.recommendations?.let { recommendations ->
                        callback.onSuccess(recommendations.mapNotNull { parseMatch(it) })
                        return
                    }
                }

                // Otherwise fail with the error message
                response?.let { resp ->
                    resp.errorCode?.let { errorCode ->
                        Log.d(TAG, "Error $errorCode returned from the proxy server: ${resp.msg}")
                    }
                }
                // Also reached when the body has no recommendations list or could not be parsed;
                // the message is then response.msg or null.
                callback.onError(response?.msg)
            }
        }
    }

    /**
     * Both credentials are read on each access, so a login or logout between requests changes what
     * the next request sends.
     */
    protected open val ssoToken: String get() = if (AttendeeApi.getInstance().hasAttendeeLogin()) SyncPreferences.getExternalToken() else "not_logged_in"
    protected open val ssoId: String get() = if (AttendeeApi.getInstance().hasAttendeeLogin()) SyncPreferences.getExternalUserId() else "not_logged_in"
}
