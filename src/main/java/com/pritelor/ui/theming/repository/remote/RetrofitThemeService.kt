/*
 * Implements ThemeService by configuring, at construction, a Retrofit builder with the given base
 * URL and OkHttp client plus Gson conversion and RxJava2 call adapters.
 */
package com.pritelor.ui.theming.repository.remote

import app.info.AppInfoProvider
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class RetrofitThemeService(
    okHttpClient: OkHttpClient,
    baseUrl: String,
    appInfoProvider: AppInfoProvider
) : ThemeService {

    init {
        // Builds the service client; the result is not kept
        val builder = Retrofit.Builder()
        // Retrofit throws IllegalArgumentException here if the string is not a valid HTTP or HTTPS
        // URL.
        builder.baseUrl(baseUrl)
        builder.client(okHttpClient)
        builder.addConverterFactory(GsonConverterFactory.create())
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        builder.build()
    }

}
