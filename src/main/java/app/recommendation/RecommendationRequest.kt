package app.recommendation

/**
 * Describes what a loader should fetch: on/off switch, source type and object types.
 */
interface RecommendationRequest {

    val isEnabled: Boolean
    val sourceType: String
    val objectTypes: List<ObjectTypeDTO>
}
