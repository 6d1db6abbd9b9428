/*
 * Returns a rebuilt request carrying exactly one Authorization header, "Bearer " followed by the
 * token.
 */
package com.pritelor.integration.linkedin.auth

import okhttp3.Request

internal fun Request.addAuthorization(token: String): Request = newBuilder()
    .removeHeader("Authorization")
    .header("Authorization", "Bearer $token")
    .build()
