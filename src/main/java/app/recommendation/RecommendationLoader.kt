/*
 * Contract for fetching the recommendations a RecommendationRequest describes, as an Observable of
 * lists.
 */
package app.recommendation

import io.reactivex.Observable

interface RecommendationLoader {

    fun loadRecommendations(
        request: RecommendationRequest
    ): Observable<List<RecommendationDTO>>
}
