/*
 * Declares a reactive store for recommendations, keyed by a source string and a list of object
 * types: replacing takes a stream and returns one, querying returns a stream, and clearing only
 * signals completion.
 */
package app.recommendations.cache

import recommendations.Recommendation
import recommendations.RecommendationObjectType
import io.reactivex.Completable
import io.reactivex.Observable

interface RecommendationRepository {

    fun replaceRecommendations(
        source: String,
        objectTypes: List<RecommendationObjectType>,
        recommendations: Observable<Recommendation>
    ): Observable<Recommendation>

    /**
     * A nullable source lets a caller query without naming one.
     */
    fun queryRecommendations(
        source: String?,
        objectTypes: List<RecommendationObjectType>
    ): Observable<Recommendation>

    /**
     * Deletes the stored recommendations of the source and object types.
     */
    fun clearRecommendations(
        source: String?,
        objectTypes: List<RecommendationObjectType>
    ): Completable
}
