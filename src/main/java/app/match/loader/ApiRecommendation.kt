package app.match.loader

import recommendations.RecommendationObjectType

/**
 * [ApiRecommendation] is a simple interface for what should be represented by
 * an api recommendation.
 */
interface ApiRecommendation {

  /**
   * The recommendation type.
   */
  val recommendationType: String

  /**
   * The [RecommendationObjectType] that this recommendation represents
   */
  val objectType: RecommendationObjectType

  /**
   * A serial string that is used to identify the object
   */
  val objectId: String

  /**
   * A collection of additional serials
   */
  val recommendationSerials: Collection<String>?

  /**
   * A string value that is used to describe the recommendation. It may be null.
   */
  val recommendationPhrase: String?

  companion object
}
