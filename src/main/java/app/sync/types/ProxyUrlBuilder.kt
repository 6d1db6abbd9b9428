package app.sync.types

import android.content.Context
import android.net.Uri
import app.attendee.sync.AttendeeProfileManager
import app.extensions.requireComponent
import app.info.AppInfoProvider
import app.info.ProductBase as Product
import app.theme.MultiEventComponents
import app.config.proxy.ProxyConfig
import com.selbero.azimov.Controller

/**
 * Builder for creating instances of [InterceptedRequest].
 *
 * This class facilitates the construction of [InterceptedRequest] instances by
 * dynamically generating URLs based on the specified [SyncType], UUID string, and
 * app version code. The event code of the [ProxyConfig] is used when set, else the
 * app version code.
 *
 * @property config The configuration object containing URLs and event code details.
 * @property context The application context used for creating the request.
 * @property appInfoProvider Provider for retrieving application information.
 * @property userManager Manages the user's profile and authentication state.
 * @property megComponent Provides multi-event-aware components.
 */
class ProxyUrlBuilder @JvmOverloads constructor(
    private val config: ProxyConfig,
    private val context: Context = Controller.getContext(),
    private val appInfoProvider: AppInfoProvider = Product.getInstance().requireComponent(),
    private val userManager: AttendeeProfileManager = Product.getInstance().requireComponent(),
    private val megComponent: MultiEventComponents = Product.getInstance().requireComponent()
) {

    /**
     * Each request gets a new ProxyHeaderInterceptor, so the headers, UUID included, are worked
     * out when the request runs, not when it is built.
     */
    fun createInterceptor(
        endpoint: SyncType,
    ): InterceptedRequest {
        return InterceptedRequest(
            context, buildUrl(
                endpoint, appInfoProvider.info.appVersionCode.toString()
            ), apiRequestInterceptor = ProxyHeaderInterceptor(
                appInfoProvider = appInfoProvider,
                userManager = userManager,
                megComponent = megComponent
            )
        )
    }

    /**
     * Constructs a URL based on the provided parameters and configuration.
     *
     * @param endpoint The SyncType specifying the type of endpoint.
     * @param versionCode The version code of the application.
     * @param uuid An optional UUID string.
     * @return A constructed URL string, or an empty string if the host is null or empty.
     */
    fun buildUrl(endpoint: SyncType, versionCode: String?, uuid: String? = null): String {
        // With no host there is nothing to request, so callers get "" rather than a relative path.
        val baseUrl = config.host.takeIf { it.isNullOrEmpty() == false } ?: return ""
        val version = config.version
        // An empty event code falls back to versionCode, e.g. eventCode "" and versionCode "412"
        // give .../v/method/412.
        val appCode = config.eventCode
            .takeIf { it.isNullOrEmpty() == false }
            .takeUnless { it.isNullOrEmpty() } ?: versionCode

        val builder = Uri.parse(baseUrl).buildUpon().appendPath(version).appendPath(endpoint.method)
            .appendPath(appCode)

        // The uuid segment is left out when the uuid is null or empty, so no trailing empty path
        // segment appears.
        if (uuid.isNullOrEmpty() == false) {
            builder.appendPath(uuid)
        }

        return builder.build().toString()
    }
}
