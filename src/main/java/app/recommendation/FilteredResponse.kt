/*
 * Filtered recommendations, plus the filter's final showOnNow flag and its hasMatches result.
 */
package app.recommendation

data class FilteredResponse(val recommendations: List<RecommendationDTO>,
                            val showOnNow: Boolean,
                            val hasOnNow: Boolean)
