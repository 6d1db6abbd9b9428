/*
 * Builds and wires the LinkedIn integration objects: settings, account store, OAuth service, API
 * client, login manager, fetchers, coordinator and attendee API. The login manager, OAuth service
 * and API client are created lazily once per component and then shared. Every create method
 * returns a new instance on each call. initialize registers the LinkedIn login route.
 */
package com.pritelor.integration.linkedin

import android.content.Context
import app.core.ResultCallback
import app.info.ProductBase
import app.res.OAuthConfig
import app.res.settings.OAuthSettings
import com.pritelor.integration.linkedin.attendee.DeferredPeopleFetcher
import com.pritelor.integration.linkedin.attendee.PeopleFetcher
import com.pritelor.integration.linkedin.h.LinkedInService
import com.pritelor.integration.linkedin.h.LinkedInApiClient
import com.pritelor.integration.linkedin.h.g.LinkedInAuthProvider
import com.pritelor.integration.linkedin.view.LinkedInDialogActivity
import com.github.scribejava.apis.LinkedInApi20
import com.github.scribejava.core.oauth.OAuth20Service
import com.selbero.azimov.favorite2.Nav
import com.selbero.azimov.model.PrefsGlobal

open class LinkedInComponent(private val context: Context, product: ProductBase) : ResultCallback {
    /**
     * Kotlin's lazy is synchronized by default, so concurrent first reads still build a single
     * instance.
     */
    private val loginManagerDelegate = lazy { LoginManager(createAccountStore()) }
    private val oAuthServiceDelegate = lazy { OAuthConfig(createApiFactory()).build(LinkedInApi20.instance()) }
    /**
     * Building the client reads oAuthService and loginManager, which forces both lazy values to be
     * created as well.
     */
    private val linkedInServiceDelegate = lazy {
        LinkedInApiClient(
            createSettings(),
            oAuthService,
            loginManager,
            createAccountStore()
        )
    }

    open val loginManager: LoginManager
        get() = loginManagerDelegate.value

    open val oAuthService: OAuth20Service
        get() = oAuthServiceDelegate.value

    open val linkedInService: LinkedInService
        get() = linkedInServiceDelegate.value

    open fun createImportProfileUseCase() = DeferredPeopleFetcher(
        createSettings(),
        linkedInService
    )

    /**
     * The new API's constructor calls createApiFactory and createImportCoordinator, so overriding
     * either of those changes the API built here.
     */
    open fun createAttendeeApi() = LinkedInAttendeeApi(context, this)

    open fun createApiFactory(): OAuthSettings = LinkedInAuthProvider(createSettings())

    override fun initialize() {
        Nav.registerRoute(
            "/login_linkedin",
            LinkedInDialogActivity::class.java.name
        )
    }

    /**
     * Each store calls PrefsGlobal.getInstance() on every read or write rather than holding the
     * result.
     */
    open fun createAccountStore() = LinkedInAccountStore{ PrefsGlobal.getInstance() }

    open fun createSettings() = LinkedInSettings()

    /**
     * Creating a coordinator reads loginManager, so the shared login manager is built at this
     * point if it does not exist yet.
     */
    open fun createImportCoordinator() = LinkedInImportCoordinator(
        createImportPhotoUseCase(),
        createImportProfileUseCase(),
        loginManager
    )

    open fun createImportPhotoUseCase() = PeopleFetcher(
        linkedInService
    )
}
