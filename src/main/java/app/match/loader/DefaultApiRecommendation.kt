/*
 * Immutable value holder for ApiRecommendation; RatingSubmitter builds one from a DTO before
 * sending a rating.
 */
package app.match.loader

import recommendations.RecommendationObjectType

data class DefaultApiRecommendation(
  override val objectId: String,
  override val objectType: RecommendationObjectType,
  override val recommendationType: String,
  override val recommendationPhrase: String?,
  override val recommendationSerials: Collection<String>?
) : ApiRecommendation
