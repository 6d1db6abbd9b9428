package app.sync.types

import app.attendee.sync.AttendeeProfileManager
import app.extensions.requireComponent
import app.network.HttpClientBuilder
import app.info.AppInfoProvider
import app.info.ProductBase as Product
import app.theme.MultiEventComponents
import okhttp3.OkHttpClient

/**
 * Builder for creating [OkHttpClient] instances for the proxy.
 *
 * The client gets the app info interceptor, the pins and the [ProxyHeaderInterceptor].
 *
 * @property builder The [OkHttpClient.Builder] instance used to construct the HTTP client.
 * @property appInfoProvider Provider for retrieving application information.
 * @property userManager Manages the user's profile and authentication state.
 * @property megComponent Provides multi-event-aware components.
 */
class ProxyClientBuilder(
    private val builder: OkHttpClient.Builder = OkHttpClient.Builder(),
    private val appInfoProvider: AppInfoProvider = Product.getInstance().requireComponent(),
    private val userManager: AttendeeProfileManager = Product.getInstance().requireComponent(),
    private val megComponent: MultiEventComponents = Product.getInstance().requireComponent(),
) {

    /**
     * Order matters: app info and pins go on the shared builder first, then the proxy headers are
     * added to that same builder.
     */
    fun build(): OkHttpClient {
        val clientBuilder = HttpClientBuilder(builder)
        clientBuilder.addAppInfoInterceptor(appInfoProvider)
        clientBuilder.addPins()
        val okHttpBuilder = clientBuilder.builder
        // Added as an application interceptor, so it runs once per call and each call gets a new
        // UUID and HMAC.
        okHttpBuilder.addInterceptor(
            ProxyHeaderInterceptor(
                appInfoProvider = appInfoProvider,
                userManager = userManager,
                megComponent = megComponent
            )
        )

        return okHttpBuilder.build()
    }
}
