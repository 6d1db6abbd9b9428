/*
 * Builds the theming object graph lazily. An OkHttpClient with pins and an app-info interceptor
 * feeds a Retrofit theme service on the configured base URL. A preferences-backed theme cache and
 * a version-hash store share one PreferenceProvider, and a repository combines all three. A use
 * case wraps the repository and a resolver wraps the use case. Nothing is created until a lazy
 * property is first read, because initialize does nothing.
 */
package com.pritelor.ui.theming

import android.content.Context
import app.core.ResultCallback
import app.info.AppInfoProvider
import app.info.PreferenceProvider
import app.info.ProductBase
import app.network.HttpClientBuilder
import com.pritelor.ui.theming.config.ThemeServiceUrlProvider as ThemingConfig
import com.pritelor.ui.theming.repository.ThemeRepository as ThemeRepo
import com.pritelor.ui.theming.repository.local.VersionHashPreferences as PrefVersionHashPersistence
import com.pritelor.ui.theming.repository.local.ThemeCachePreferences as PrefsThemeCache
import com.pritelor.ui.theming.repository.remote.RetrofitThemeService as EBThemeService
import com.pritelor.ui.theming.usecase.ThemeForFeatureUseCase
import com.pritelor.ui.theming.feature.ThemeFeatureImpl as ThemeResolver
import okhttp3.OkHttpClient

open class ThemingManager constructor(
        private val context: Context,
        private val product: ProductBase
) : ResultCallback {


    /**
     * A single provider is shared, so the theme cache and the version-hash store read and write
     * the same preferences.
     */
    private val registry: PreferenceProvider = PreferenceProvider()

    private val okHttpClient: OkHttpClient by lazy {
        // The AppInfoProvider is fetched only on first access, so the product must have registered
        // it by then.
        val appInfoProvider = product.getComponent(AppInfoProvider::class.java)

        HttpClientBuilder().apply {
            addPins()
            addAppInfoInterceptor(appInfoProvider)
        }.build()
    }

    private val themingConfig: ThemingConfig by lazy {
        ThemingConfig(context)
    }

    protected open val themeService: EBThemeService by lazy {
        val appInfoProvider = product.getComponent(AppInfoProvider::class.java)

        EBThemeService(
                okHttpClient,
                themingConfig.getBaseUrl(),
                appInfoProvider)
    }

    protected open val themeCache: PrefsThemeCache by lazy {
        PrefsThemeCache(registry)
    }

    protected open val themingVersionPersistence: PrefVersionHashPersistence by lazy {
        PrefVersionHashPersistence(registry)
    }

    /**
     * The repository reads the open properties, so a subclass that overrides the service, cache or
     * persistence also changes what the repository uses.
     */
    protected open val themeRepo: ThemeRepo by lazy {
        ThemeRepo(
                themeService,
                themeCache,
                themingVersionPersistence
        )
    }

    open val themeForFeatureUseCase: ThemeForFeatureUseCase by lazy {
        ThemeForFeatureUseCase(themeRepo)
    }

    private val themeResolver: ThemeResolver by lazy {
        ThemeResolver(themeForFeatureUseCase)
    }


    /**
     * No eager setup happens here, so the first read of a lazy property triggers the whole
     * dependency chain.
     */
    override fun initialize() {
        // do nothing
    }
}
