/*
 * Adapts per-provider getters to OAuthSettings. Subclasses supply the key, secret, URLs and error
 * text, and the overrides pass them through under OAuthSettings' names.
 */
package app.core.res.oauth

import app.res.settings.OAuthSettings

/**
 * OAuth client settings of one sign-in provider, given as its key, secret, URLs and scope; it
 * hands them on as the [OAuthSettings] that the OAuth service builder and login read.
 */
abstract class OAuthConfig : OAuthSettings {

    abstract fun getApiKey(): String

    abstract fun getApiSecret(): String?

    /** The provider's authorization endpoint, null when its API definition holds it. */
    abstract fun getAuthUrl(): String?

    /** The provider's token endpoint, null when its API definition holds it. */
    abstract fun getTokenUrl(): String?

    /** The redirect URL that ends the login. */
    abstract fun getSuccessUrl(): String

    abstract fun getLoginErrorMessage(): String

    /**
     * The API key serves as the client id, and the success URL serves as the callback URL.
     */
    override fun clientId(): String = getApiKey()

    override fun callbackUrl(): String? = getSuccessUrl()

    override fun apiSecret(): String? = getApiSecret()

    /**
     * No state value and no stop marker are given for any provider unless a subclass overrides
     * these.
     */
    override fun state(): String? = null

    override fun stopMarker(): String? = null

    override fun failureMessage(): String = getLoginErrorMessage()
}
