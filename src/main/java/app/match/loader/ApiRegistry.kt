/*
 * Contract for registering match fetchers under a source name and loading their recommendations as
 * a Maybe.
 */
package app.match.loader

import recommendations.RecommendationObjectType
import io.reactivex.Maybe

interface ApiRegistry {
    fun fetchRecommendations(source: String, objectTypes: List<RecommendationObjectType>?): Maybe<List<ApiRecommendation>>
    fun registerApi(source: String, api: MatchFetcher<*>)
    fun getApi(source: String): MatchFetcher<*>?
}
