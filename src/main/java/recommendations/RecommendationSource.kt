/*
 * Contract for reading recommendations by optional event id and object types, from local storage,
 * a remote fetch or both, and for hiding a given list.
 */
package recommendations

import io.reactivex.Completable
import io.reactivex.Observable

interface RecommendationSource {
  fun hideRecommendations(recommendations: List<Recommendation>): Completable
  fun getRecommendations(eventId: String?, type: List<RecommendationObjectType>): Observable<List<Recommendation>>
  fun getLocalRecommendations(eventId: String?, type: List<RecommendationObjectType>): Observable<List<Recommendation>>
  fun fetchRemoteRecommendations(eventId: String?, type: List<RecommendationObjectType>): Observable<List<Recommendation>>
}
