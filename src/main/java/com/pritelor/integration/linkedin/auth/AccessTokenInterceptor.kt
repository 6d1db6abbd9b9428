/*
 * Sets a bearer Authorization header on every request, asking the provider for the token on each
 * call; a null token becomes an empty one.
 */
package com.pritelor.integration.linkedin.auth

import okhttp3.Interceptor
import okhttp3.Response

internal class AccessTokenInterceptor(
    private val accessTokenProvider: () -> String?
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val token = accessTokenProvider() ?: ""
        val request = chain.request()
            .addAuthorization(token)

        return chain.proceed(request)
    }
}
