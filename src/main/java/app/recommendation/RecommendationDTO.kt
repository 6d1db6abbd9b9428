/*
 * Carries one recommendation: the object, its type, the recommendation kind, an optional phrase
 * and related ids.
 */
package app.recommendation

data class RecommendationDTO(
    val objectId: String,
    val objectType: ObjectTypeDTO,
    val recommendationType: String,
    val recommendationPhrase: String?,
    val recommendationIds: List<String>
)
