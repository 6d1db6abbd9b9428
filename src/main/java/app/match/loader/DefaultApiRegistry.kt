/*
 * Keeps one match fetcher per source and wraps the chosen fetcher's callback in a Maybe. The Maybe
 * emits the fetched list, completes with no value when nothing can serve the request, and fails on
 * a callback error or after 30 seconds.
 */
package app.match.loader

import recommendations.RecommendationObjectType
import io.reactivex.Maybe
import java.util.concurrent.TimeUnit

class DefaultApiRegistry : ApiRegistry {

  private val registeredApis: HashMap<String, MatchFetcher<*>> = hashMapOf()

  override fun registerApi(source: String, api: MatchFetcher<*>) {
    // The first fetcher registered for a source stays, and later registrations under the same key
    // are ignored.
    if (registeredApis.containsKey(source).not()) {
      registeredApis[source] = api
    }
  }

  override fun getApi(source: String): MatchFetcher<*>? = registeredApis[source]

  override fun fetchRecommendations(source: String, objectTypes: List<RecommendationObjectType>?): Maybe<List<ApiRecommendation>> {
    return Maybe.defer {
      Maybe.create<List<ApiRecommendation>> { emitter ->
        val fetcher = getApi(source)
        when {
          // If no fetcher is registered for the source, or the fetcher refuses these object types,
          // the Maybe ends without emitting.
          fetcher == null || fetcher.isFetchable(objectTypes).not() -> {
            emitter.onComplete()
          }
          else -> {
            fetcher.fetchMatches(objectTypes, object : MatchFetcher.ResultCallback {
              override fun onError(message: String?) {
                if (emitter.isDisposed.not()) {
                  emitter.onError(RecommendationApiException(message))
                }
              }

              override fun onSuccess(result: List<ApiRecommendation>?) {
                if (emitter.isDisposed.not()) {
                  // A null result becomes an empty list, so subscribers never see null.
                  emitter.onSuccess(result ?: emptyList())
                }
              }
            })
          }
        }
      }
    }
        .timeout(30L, TimeUnit.SECONDS)
  }
}
