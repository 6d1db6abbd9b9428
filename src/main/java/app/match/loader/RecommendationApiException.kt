/*
 * Runtime exception carrying a fetcher's error message, which may be null.
 */
package app.match.loader

class RecommendationApiException(message: String?) : RuntimeException(message)
