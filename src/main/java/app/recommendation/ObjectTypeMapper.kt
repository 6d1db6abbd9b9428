/*
 * Extension functions that copy object types field by field between the recommendations library
 * type and ObjectTypeDTO, in both directions and for lists.
 */
package app.recommendation

import recommendations.RecommendationObjectType

fun RecommendationObjectType.asObjectTypeDTO(): ObjectTypeDTO {
    return ObjectTypeDTO(type, subtype)
}

fun ObjectTypeDTO.asRecommendationObjectType(): RecommendationObjectType {
    return RecommendationObjectType(type, subtype)
}

/**
 * Builds each element directly rather than through asRecommendationObjectType, so both must be
 * kept in step if fields change.
 */
fun List<ObjectTypeDTO>.asRecommendationObjectTypes(): List<RecommendationObjectType> {
    return map { RecommendationObjectType(it.type, it.subtype) }
}
