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
      b(version)
    }
    val token = settings.token()
    if (token != null && !token.isBlank()) {
      c(token)
    }
    val scope = settings.scope()
    if (scope != null && !scope.isBlank()) {
      defaultScope(scope)
    }
    val auth = settings.auth()
    if (auth != null && !auth.isBlank()) {
      d(auth)
    }
  }
}
