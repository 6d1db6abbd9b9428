/*
 * Builds one Retrofit client whose OkHttp stack refreshes tokens through the authenticator and
 * adds the stored account's token via interceptors, with Gson reading Person through
 * PersonDeserializer and writing ShareUrl through ShareUrlSerializer. getProfiles goes through
 * that shared stack. getProfile instead derives a client from the plain okHttpClient that carries
 * only the token it is given, then merges the profile and email requests into one Person.
 */
package com.pritelor.integration.linkedin.h

import com.pritelor.integration.linkedin.LinkedInAccountStore
import com.pritelor.integration.linkedin.LinkedInSettings
import com.pritelor.integration.linkedin.LoginManager
import com.pritelor.integration.linkedin.auth.AccessTokenInterceptor
import com.pritelor.integration.linkedin.auth.AccountAuthInterceptor
import com.pritelor.integration.linkedin.auth.TokenRefreshAuthenticator
import com.pritelor.integration.linkedin.h.h.Person
import com.pritelor.integration.linkedin.h.h.ShareUrl
import com.github.scribejava.core.oauth.OAuth20Service
import com.google.gson.GsonBuilder
import io.reactivex.Single
import io.reactivex.rxkotlin.zipWith
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class LinkedInApiClient(
        config: LinkedInSettings,
        oAuth20Service: OAuth20Service,
        loginManager: LoginManager,
        private val accountManager: LinkedInAccountStore,
        private val okHttpClient: OkHttpClient = OkHttpClient(),
        baseUrl: String = "https://api.linkedin.com/"
): LinkedInService {

    private val apiService: OkHttpClient
    private val gsonBuilder: GsonBuilder
    private val retrofit: Retrofit

    init {
        // Builds a new client from the injected one, leaving the original without these additions
        // so getProfile can reuse it.
        with (okHttpClient.newBuilder()) {
            authenticator(TokenRefreshAuthenticator(oAuth20Service, accountManager))
            addInterceptor(AccessTokenInterceptor { accountManager.loadAccount()?.token })
            addInterceptor(AccountAuthInterceptor(config, accountManager, loginManager))
            apiService = build()
        }

        gsonBuilder = GsonBuilder()
        with (gsonBuilder) {
            registerTypeAdapter(Person::class.java, PersonDeserializer())
            registerTypeAdapter(ShareUrl::class.java, ShareUrlSerializer())
        }

        retrofit = Retrofit.Builder().run {
            client(apiService)
            baseUrl(baseUrl)
            addConverterFactory(GsonConverterFactory.create(gsonBuilder.create()))
            addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            build()
        }
    }

    /**
     * Maps older field names to projection fields and drops unknown ones; null or empty input
     * yields null, which Retrofit leaves out of the query. Example: [first-name, picture-url,
     * headline] gives (firstName,profilePicture(displayImage~:playableStreams),id).
     */
    private fun buildFieldsParam(fields: List<String>?): String? {
        if (fields.isNullOrEmpty()) {
            return null
        }

        val linkedinFields = mutableListOf<String>()
        fields.mapNotNullTo(linkedinFields) {
            when (it) {
                "first-name" -> "firstName"
                "last-name" -> "lastName"
                "picture-urls::(original)", "picture-url" -> "profilePicture(displayImage~:playableStreams)"
                else -> null
            }
        }

        // The set keeps first-seen order and collapses both picture names into one entry; id is
        // always appended, so input made only of unknown names gives (id).
        val set = linkedinFields.toMutableSet()
        set.add("id")

        return "(" + set.joinToString(",") + ")"
    }

    override fun getProfile(accessToken: String?): Single<Person> {
        val oauthClient = with (okHttpClient.newBuilder()) {
            addInterceptor(AccessTokenInterceptor {
                accessToken
            })
            build()
        }

        // Copying the shared Retrofit keeps the base URL and converters, including
        // PersonDeserializer, but swaps in the client holding only the given token.
        val client = with(retrofit.newBuilder()) {
            client(oauthClient)
            build()
        }.create(LinkedInApi::class.java)

        val personFields = "(id,firstName,lastName,profilePicture(displayImage~:playableStreams))"
        val personInfo = client.fetchProfile(personFields)

        // Walks elements[0].handle~.emailAddress; an empty elements array or a missing key makes
        // this Single fail.
        val emailInfo = client.getEmail().map {
            it.getAsJsonArray("elements")
        }.map {
            it.first().asJsonObject
        }.map {
            it.getAsJsonObject("handle~")
        }.map {
            it.get("emailAddress").asString
        }

        // Both requests run on subscription; if either fails the combined Single fails, otherwise
        // the profile is returned with the email filled in.
        return personInfo.zipWith(emailInfo).map { (person, emailAddress) ->
            person.copy(emailAddress = emailAddress)
        }
    }

    override fun getProfiles(fields: List<String>?): Single<Person> {
        // Uses the shared stack, so the token comes from the stored account rather than from a
        // parameter.
        val client = retrofit.create(LinkedInApi::class.java)
        val callQuery = client.fetchProfile(
                fields = buildFieldsParam(fields))

        return callQuery
    }

    companion object
}
