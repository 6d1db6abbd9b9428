/*
 * Contract turning a filtered request into a stream of filtered responses.
 */
package app.recommendation

import io.reactivex.Observable

interface RecommendationsProvider {
  fun getRecommendations(request: FilteredRequest): Observable<FilteredResponse>
}
