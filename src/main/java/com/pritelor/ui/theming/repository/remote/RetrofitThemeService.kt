package com.pritelor.ui.theming.repository.remote

import app.info.AppInfoProvider
import h.a0
import k.s
import k.x.a.h_2

/**
 * The client, base URL and app info are used only during construction, not kept.
 */
class RetrofitThemeService(
    okHttpClient: a0,
    baseUrl: String,
    appInfoProvider: AppInfoProvider
) : ThemeService {

    init {
        // Builds the service client; the result is not kept
        val builder = s.b()
        builder.a(baseUrl)
        builder.a(okHttpClient)
        builder.a(k.y.a.a.a())
        builder.a(h_2.a())
        builder.a()
    }

}
