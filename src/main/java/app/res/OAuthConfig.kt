package app.res

import app.res.settings.OAuthSettings

class OAuthConfig : com.github.scribejava.core.builder.ServiceBuilder {

  /**
   * Each optional setting is forwarded only when non-null and non-blank, so unset or
   * whitespace-only values leave the base defaults in place.
   */
  constructor(settings: OAuthSettings) : super(settings.clientId()) {
    val version = settings.version()
    if (version != null && !version.isBlank()) {
      callback(version)
    }
    val token = settings.token()
    if (token != null && !token.isBlank()) {
      apiSecret(token)
    }
    val scope = settings.scope()
    if (scope != null && !scope.isBlank()) {
      defaultScope(scope)
    }
    // The OAuth state is not set here; ScribeJava 8 takes it with the authorization URL, where
    // OAuthLoginBase sends a random one per request.
  }
}
