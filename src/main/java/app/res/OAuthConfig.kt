package app.res

import app.res.settings.OAuthSettings

class OAuthConfig : com.github.scribejava.core.builder.ServiceBuilder {

  /**
   * Each optional setting is forwarded only when non-null and non-blank, so unset or
   * whitespace-only values leave the base defaults in place.
   */
  constructor(settings: OAuthSettings) : super(settings.clientId()) {
    val callbackUrl = settings.callbackUrl()
    if (callbackUrl != null && !callbackUrl.isBlank()) {
      callback(callbackUrl)
    }
    val secret = settings.apiSecret()
    if (secret != null && !secret.isBlank()) {
      apiSecret(secret)
    }
    val scope = settings.scope()
    if (scope != null && !scope.isBlank()) {
      defaultScope(scope)
    }
    // The OAuth state is not set here; ScribeJava 8 takes it with the authorization URL, where
    // OAuthLoginBase sends a random one per request.
  }
}
