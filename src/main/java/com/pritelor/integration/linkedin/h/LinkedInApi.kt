/*
 * Declares the profile and email-address GET calls that LinkedInApiClient resolves against its
 * base URL.
 */
package com.pritelor.integration.linkedin.h

import com.pritelor.integration.linkedin.h.h.Person
import com.google.gson.JsonObject
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query

interface LinkedInApi {
    @GET("v2/me")
    fun fetchProfile(
            @Query("projection") fields: String?
    ): Single<Person>

    /**
     * The default projection asks for each element's dereferenced handle, which getProfile unwraps
     * to the email string.
     */
    @GET("v2/emailAddress")
    fun getEmail(
            @Query("q") criteria: String = "members",
            @Query("projection") projection: String = "(elements*(handle~))"
    ): Single<JsonObject>
}
