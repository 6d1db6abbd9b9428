/*
 * Sends a positive or negative rating through the fetcher registered for the source, after
 * rebuilding an API recommendation from the DTO.
 */
package app.recommendation

import app.match.loader.ApiRegistry
import app.match.loader.DefaultApiRecommendation
import app.match.loader.RecommendationApiException
import io.reactivex.Completable

open class RatingSubmitter(private val apiRegistry: ApiRegistry) : RecommendationSubmitter {
  override fun submitRating(source: String?, recommendation: RecommendationDTO, positive: Boolean): Completable {
    // A null source, or a source with no registered fetcher, yields a Completable failing with a
    // message-less RecommendationApiException.
    val api = source
        ?.let(apiRegistry::getApi)

    return when {
      api != null -> api.createSearchRequest(
          DefaultApiRecommendation(
              recommendation.objectId,
              recommendation.objectType.asRecommendationObjectType(),
              recommendation.recommendationType,
              recommendation.recommendationPhrase,
              recommendation.recommendationIds),
          positive)
      else -> Completable.error(RecommendationApiException(null))
    }
  }
}
