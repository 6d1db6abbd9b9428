/*
 * Turns the DTOs back into recommendations and passes them to the repository's hide call, starting
 * only when subscribed.
 */
package app.recommendation

import recommendations.RecommendationSource
import io.reactivex.Completable
import io.reactivex.Observable

/**
 * [HideRecommendationsUseCase] hides the given [recommendations] through the
 * recommendations repository.
 */
class HideRecommendationsUseCase(private val recommendationsRepository: RecommendationSource,
                                 private val transformer: RecommendationMapper) : RecommendationHider {

  /**
   * The single list goes through one mapping and one hide call. The returned Completable ends when
   * the repository's does.
   */
  override fun hideRecommendations(recommendations: List<RecommendationDTO>): Completable {
    return Observable
        .defer { Observable.just(recommendations) }
        .map(transformer::toRecommendations)
        .flatMapCompletable(recommendationsRepository::hideRecommendations)
  }
}
