/*
 * Each value is read through a function rather than a property, so an implementation can compute
 * it on every call.
 */
package app.res.settings

/**
 * OAuth client settings read by [app.res.OAuthConfig] and [app.res.OAuthLoginBase]; optional values
 * may be null or blank.
 */
interface OAuthSettings {
  /**
   * Non-null, like failureMessage; the other values may be missing.
   */
  fun clientId(): String
  /** The callback (redirect) URL. */
  fun callbackUrl(): String?
  /** The client secret. */
  fun apiSecret(): String?
  fun scope(): String?
  /** A fixed OAuth state; unused, as the login sends a random state with each request. */
  fun state(): String?
  /** A marker that ends the login flow when a loaded URL contains it. */
  fun stopMarker(): String?
  fun failureMessage(): String
}
