/*
 * Loads recommendations from the remote or the local repository, as the request chooses. It keeps
 * only those whose type pair appears in the match mapping and swaps in the mapped recommendation
 * type. The survivors are converted to DTOs. The mapping is fetched once, when the fetcher is
 * built.
 */
package app.recommendation

import app.recommendations.core.RecommendationSettings
import recommendations.Recommendation
import recommendations.RecommendationSource
import io.reactivex.Observable

class RecommendationsFetcher(config: RecommendationSettings,
                             private val matchesRepository: RecommendationSource,
                             private val transformer: RecommendationMapper)
  : RecommendationLoader {

  /**
   * Keys take the form "type:::recommendationType"; the value is the recommendation type to apply.
   */
  private val hiddenMatches = config.getMatchMapping()

  override fun loadRecommendations(request: RecommendationRequest): Observable<List<RecommendationDTO>> {
    // useRemote true asks the repository for remote data, and false reads the local store, both
    // for the same source and types.
    return (if (request.useRemote) {
      matchesRepository.fetchRemoteRecommendations(request.source, request.objectTypes.asRecommendationObjectTypes())
    } else {
      matchesRepository.getLocalRecommendations(request.source, request.objectTypes.asRecommendationObjectTypes())
    })
        .map(this::filterHidden)
        .map(transformer::toRecommendationDTOs)
  }

  // Keeps only recommendations with a configured mapping and applies the mapped type.
  private fun filterHidden(recommendations: List<Recommendation>): List<Recommendation> {
    return recommendations
        .mapNotNull { recommendation ->
          val key = "${recommendation.objectType.type}:::${recommendation.recommendationType}"
          // For example, object type "x" with recommendation type "y" forms the key "x:::y". If
          // the mapping has "x:::y" to "z", a copy with type "z" is kept. With no entry, the item
          // is dropped.
          hiddenMatches[key]
              ?.let { recommendation.copy(recommendationType = it) }
        }
  }
}
