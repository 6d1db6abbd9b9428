/*
 * Immutable value for one recommended object, with its type, phrase and related ids.
 */
package recommendations

data class Recommendation(
    val objectId: String,
    val objectType: RecommendationObjectType,
    val recommendationType: String,
    val recommendationPhrase: String?,
    val recommendationIds: List<String>
)
