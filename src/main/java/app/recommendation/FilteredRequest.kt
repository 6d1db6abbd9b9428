/*
 * Recommendation request with a filter; remote loading stays on unless useRemote is false.
 */
package app.recommendation

data class FilteredRequest @JvmOverloads constructor(
    override val source: String?,
    override val objectTypes: List<ObjectTypeDTO>,
    val filter: Filter,
    override val useRemote: Boolean = true
) : RecommendationRequest
