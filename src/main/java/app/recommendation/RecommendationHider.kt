/*
 * Contract for hiding a list of recommendation DTOs as a Completable.
 */
package app.recommendation

import io.reactivex.Completable

interface RecommendationHider {

  fun hideRecommendations(recommendations: List<RecommendationDTO>): Completable
}
