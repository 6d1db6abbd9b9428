/*
 * Holds shared HTTP settings: the JSON media type, a certificate pinner for two wildcard host
 * patterns, and a fluent builder that puts together an OkHttpClient. The builder wraps one
 * OkHttpClient.Builder, and each add method registers an interceptor, authenticator or pinner on
 * it and returns itself so calls can be chained. Interceptors run in the order they are added.
 * build() turns the collected settings into the client.
 */
package app.network2

import app.attendee.sync.AttendeeProfileManager
import app.info.AppInfoProvider
import com.selbero.azimov.api.ApiUrl
import com.selbero.azimov.services.JsonResponseHandler
import com.selbero.azimov.util.FeatureFlags
import okhttp3.CertificatePinner
import okhttp3.MediaType
import okhttp3.OkHttpClient

object HttpClientConfig {
    val jsonMediaType = MediaType.parse("application/json; charset=utf-8")

    /**
     * Each host pattern carries several SHA-256 pins, and a connection passes if any one of them
     * matches the certificate chain.
     */
    val certificatePinner = CertificatePinner.Builder()
        .add("*.primary-api.example", "sha256/xYYztDKDa/zmqMstJNiei+xhUABIQbawJrQP9OhsQhc=")
        .add("*.primary-api.example", "sha256/8Rw90Ej3Ttt8RRkrg+WYDS9n7IS03bk5bjP/UXPtaY8=")
        .add("*.primary-api.example", "sha256/Ko8tivDrEjiY90yGasP6ZpBU4jwXvHqVvQI0GS3GNdA=")
        .add("*.secondary-api.example", "sha256/++MBgDH5WGvL9Bcn5Be30cRcL0f5O+NyoXuWtQdX1aI=")
        .add("*.secondary-api.example", "sha256/KwccWaCgrnaw6tsrrSO61FgLacNgG2MMLq8GE6+oP5I=")
        .build()

    /**
     * The wrapped OkHttpClient.Builder is shared, so calling build() again returns a client with
     * everything added so far.
     */
    class Builder(
        private val builder: OkHttpClient.Builder = OkHttpClient.Builder()
    ) {
        fun addAccessTokenInterceptor(userManager: AttendeeProfileManager): Builder {
            builder.addInterceptor(AccessTokenInterceptor(userManager))
            return this
        }

        fun addTokenRefreshAuthenticator(userManager: AttendeeProfileManager): Builder {
            builder.authenticator(TokenRefreshAuthenticator(userManager))
            return this
        }

        fun addAppInfoInterceptor(appInfoProvider: AppInfoProvider): Builder {
            builder.addInterceptor(AppInfoHeadersInterceptor(appInfoProvider))
            return this
        }

        fun addCertificatePinning(): Builder {
            // Pinning is applied only while the feature flag is off; when the flag is on, this
            // call leaves the builder unchanged.
            if (!FeatureFlags.isEnabled()) {
                builder.certificatePinner(certificatePinner)
            }
            return this
        }

        // The default base URL is read from ApiUrl at call time, not once per class.
        fun addAuthInterceptors(
            userManager: AttendeeProfileManager,
            appInfoProvider: AppInfoProvider,
            baseUrl: String = ApiUrl.getBaseUrl(),
            saveProfileCompat: JsonResponseHandler = JsonResponseHandler()
        ): Builder {
            // The refresh interceptor gets its own AccessTokenInterceptor for the retry, so that
            // retry carries the token that is current at that moment.
            builder.addInterceptor(
                RefreshTokenInterceptor(
                    userManager,
                    appInfoProvider,
                    AccessTokenInterceptor(userManager),
                    baseUrl,
                    saveProfileCompat
                )
            )
            return this
        }

        fun build(): OkHttpClient = builder.build()
    }
}
