/*
 * Waits for the attendance source to report true, then clears the stored recommendations for every
 * configured sync source. Each source is cleared for its own type and subtype, and the clears run
 * together as one Completable.
 */
package app.recommendation

import app.recommendations.core.RecommendationSettings
import recommendations.RecommendationObjectType
import app.recommendations.cache.RecommendationRepository
import io.reactivex.Completable

/**
 * [ClearRecommendationsOnLogin] clears the recommendations of the configured sync sources once a user is logged in.
 */
class ClearRecommendationsOnLogin(private val config: RecommendationSettings,
                                  private val repository: RecommendationRepository)
  : AttendeeStatusSync {

  override fun syncAttendeeStatus(loginInteractor: AttendeeStatusSource): Completable {
    return loginInteractor
        .isAttending()
        .filter { isLoggedIn -> isLoggedIn }
        .flatMapCompletable {
          // Each rule becomes one clear call for a single object type. The merged Completable
          // finishes after all of them and fails as soon as any one fails. With no sync sources it
          // completes at once.
          config.getSyncSources().map { rule ->
            Completable.wrap(
                repository.clearRecommendations(
                    rule.source,
                    listOf(RecommendationObjectType(rule.type, rule.subtype)))
            )
          }.let { Completable.merge(it) }
        }
  }
}
