/*
 * Converts lists of library Recommendation objects to RecommendationDTO lists and back, copying
 * each field and mapping the object type through the ObjectTypeMapper extensions. Both directions
 * keep list order and length, and an empty list gives an empty list.
 */
package app.recommendation

import recommendations.Recommendation

/**
 * Open, with open methods, so subclasses can replace either direction of the mapping.
 */
open class RecommendationMapper {

    open fun toRecommendationDTOs(recommendations: List<Recommendation>): List<RecommendationDTO> {
        return recommendations.map {
            RecommendationDTO(
                objectId = it.objectId,
                objectType = it.objectType.asObjectTypeDTO(),
                recommendationType = it.recommendationType,
                recommendationPhrase = it.recommendationPhrase,
                recommendationIds = it.recommendationIds
            )
        }
    }

    open fun toRecommendations(recommendations: List<RecommendationDTO>): List<Recommendation> {
        return recommendations.map {
            // Arguments are passed by position, so their order must match the Recommendation
            // constructor.
            Recommendation(
                it.objectId,
                it.objectType.asRecommendationObjectType(),
                it.recommendationType,
                it.recommendationPhrase,
                it.recommendationIds
            )
        }
    }
}
