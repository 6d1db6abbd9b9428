package app.sync.types

import app.attendee.sync.AttendeeProfileManager
import app.attendee.sync.currentEventBaseAccount
import app.info.AppInfoProvider
import app.theme.MultiEventComponents
import app.events.Event
import com.selbero.azimov.services.ApiRequest
import com.selbero.azimov.util.LogUtils
import com.selbero.azimov.util.HashUtils
import io.reactivex.functions.Function
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.util.UUID
import java.util.concurrent.ExecutionException

/**
 * An interceptor that adds specific headers required by the proxy to every outgoing request.
 *
 * The headers added are:
 * - A unique UUID for each request (X-UUID)
 * - An HMAC-based authorization header (X-EB-Authorization)
 * - A bearer token for authentication (X-EB-Token)
 * - The cluster group (X-EB-cluster-group)
 *
 * @param appInfoProvider Provides app-related information like version and cluster group.
 * @param userManager Manages the user's profile and authentication token.
 */
class ProxyHeaderInterceptor(
    private val appInfoProvider: AppInfoProvider,
    private val userManager: AttendeeProfileManager,
    private val megComponent: MultiEventComponents,
    private val uuidProvider: () -> String = DefaultUuidProvider
) : Interceptor, ApiRequestInterceptor {

    /**
     * Adds the headers without removing existing ones, so a header already on the request is sent
     * twice.
     */
    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val headers = try {
            getHeaders()
        } catch (e: ApiRequestException) {
            throw IOException(e)
        } catch (e: InterruptedException) {
            Thread.currentThread().interrupt()
            throw IOException(e)
        } catch (e: ExecutionException) {
            throw IOException(e)
        }

        return chain.proceed(originalRequest.newBuilder().apply {
            headers.forEach { (headerName, headerValue) ->
                addHeader(headerName, headerValue)
            }
        }.build())
    }

    @Throws(ApiRequestException::class, InterruptedException::class, ExecutionException::class)
    override fun interceptRequest(apiRequest: ApiRequest) {
        getHeaders().forEach {
            apiRequest.withHeader(it.key, it.value)
        }
    }

    /**
     * Can block the calling thread while it loads the event, so it must not run on the main
     * thread.
     */
    @Throws(ApiRequestException::class, InterruptedException::class, ExecutionException::class)
    fun getHeaders(): Map<String, String> {
        val uuid = uuidProvider()
        val versionCode = appInfoProvider.info.appVersionCode.toString()
        // With no account the token is null and the header becomes "Bearer null".
        val userToken = userManager.currentEventBaseAccount()?.token
        // the clusterGroup - from the app info, or again after loading the current event
        val clusterGroup = getClusterGroup()
        return mapOf(
            // unique id of this request
            Pair("X-UUID", uuid),
            // HMAC of uuid:versionCode
            Pair(
                "X-EB-Authorization",
                computeHmac(uuid = uuid, secretText = versionCode)
            ),
            Pair("X-EB-Token", "Bearer ${userToken}"),
            Pair("X-EB-cluster-group", clusterGroup),
        )
    }

    /**
     * Retrieves the cluster group for the current event. If the group is not available in the
     * application info, it loads the events through the multi-event data source and, if that
     * succeeds, reads the cluster group from the application info again.
     *
     * @return The cluster group as a string.
     * @throws ApiRequestException If no cluster group can be determined.
     */
    @Throws(ApiRequestException::class, InterruptedException::class, ExecutionException::class)
    private fun getClusterGroup(): String {

        // When the app info already has a cluster group, no event loading happens.
        var clusterGroup = appInfoProvider.info.clusterGroup
        if (clusterGroup.isNullOrEmpty()) {
            // The map always yields true once an event is emitted. If observing fails, the events
            // are refreshed and the result is false, so the app info is not read again. A refresh
            // failure reaches get() as an ExecutionException.
            val events = megComponent.createDataSource()
            val result = events
                .getEvents()
                .firstOrError()
                .map(ClusterGroupFilter)
                .onErrorResumeNext { _: Throwable ->
                    events.clearCache().map { false }
                }
                .toFuture()
                .get()
            if (result) {
                clusterGroup = appInfoProvider.info.clusterGroup
            }
        }

        // Throws when the cluster group is null or empty after the reload, which lets
        // InterceptedRequest skip sending the request.
        return clusterGroup?.takeIf { !it.isNullOrEmpty() } ?: throw ApiRequestException()
    }

    /**
     * Computes an HMAC-SHA256 signature for the given parameters.
     *
     * This function uses a hardcoded secret, joins the provided `uuid` and `secretText`
     * with a colon delimiter, and calculates the HMAC-SHA256 of the resulting string.
     *
     * @param uuid A unique identifier to include in the HMAC calculation.
     * @param secretText The text joined to the uuid in the HMAC calculation.
     * @return The computed HMAC-SHA256 signature, or an empty string if it could not be computed.
     */
    private fun computeHmac(uuid: String, secretText: String?): String {
        return try {
            // Signs "uuid:versionCode"; a null versionCode is signed as the text "null".
            HashUtils.hmacHex(EB_PROXY_HMAC_KEY, "$uuid:$secretText", EB_PROXY_HMAC_ALGO)
        } catch (e: NoSuchAlgorithmException) {
            LogUtils.logVerbose("ProxyHeaderInterceptor", "Error generating HMAC key: ${e.message}")
            // On failure the authorization header is sent empty rather than the request failing.
            return ""
        } catch (e: InvalidKeyException) {
            LogUtils.logVerbose("ProxyHeaderInterceptor", "Error generating HMAC key: ${e.message}")
            return ""
        }
    }

    /**
     * Default source of a random UUID for each call; tests can pass their own uuidProvider to get
     * fixed values.
     */
    private object DefaultUuidProvider : Function0<String> {
        override fun invoke(): String {
            return UUID.randomUUID().toString()
        }
    }

    private object ClusterGroupFilter : Function<Event, Boolean> {
        override fun apply(event: Event): Boolean = true
    }

    companion object {
        private const val EB_PROXY_HMAC_KEY = "YOUR_PROXY_HMAC_KEY"
        private const val EB_PROXY_HMAC_ALGO = "HmacSHA256"
    }
}
