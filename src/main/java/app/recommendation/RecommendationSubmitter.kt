/*
 * Contract for sending a true or false rating for one recommendation, with an optional source, as
 * a Completable.
 */
package app.recommendation

import io.reactivex.Completable

interface RecommendationSubmitter {

    fun submitRating(
        source: String?,
        recommendation: RecommendationDTO,
        rating: Boolean
    ): Completable
}
