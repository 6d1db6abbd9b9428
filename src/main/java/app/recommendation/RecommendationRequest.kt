package app.recommendation

/**
 * Describes what a loader should fetch: remote or local, the source and the object types.
 */
interface RecommendationRequest {

    val useRemote: Boolean
    val source: String?
    val objectTypes: List<ObjectTypeDTO>
}
