/*
 * Wraps an OkHttpClient.Builder in a fluent API. Each add method changes the shared builder and
 * returns this. build then creates the client from whatever has been added so far.
 */
package app.network

import app.info.AppInfoProvider
import app.info.DebugSettings
import app.info.ProductBase as Product
import app.links.SSLPinningRegistry
import okhttp3.CertificatePinner
import okhttp3.OkHttpClient

@Suppress("unused")
class HttpClientBuilder(val builder: OkHttpClient.Builder = OkHttpClient.Builder()) {

    fun addPins(pinBuilder: CertificatePinner.Builder = CertificatePinner.Builder()): HttpClientBuilder {
        val prefs = DebugSettings.getInstance()
        // When the debug setting disables pinning, no pinner is set. Otherwise every registered
        // host gets its hashes, and the built pinner replaces any pinner already on the builder.
        if (!prefs.isSslPinningDisabled) {
            val pins = Product.getInstance()
                .getComponent(SSLPinningRegistry::class.java)
                .getPins()

            pins.forEach {
                pinBuilder.add(it.hostname, *it.hashes)
            }

            builder.certificatePinner(pinBuilder.build())
        }
        return this
    }

    fun addAppInfoInterceptor(appInfoProvider: AppInfoProvider): HttpClientBuilder {
        builder.addInterceptor(HeaderInterceptor(appInfoProvider))
        return this
    }

    fun build(): OkHttpClient {
        return builder.build()
    }
}
