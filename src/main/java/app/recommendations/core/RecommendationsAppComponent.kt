/*
 * Contract for the recommendations component: its settings, its API registry, and the provider,
 * hider, submitter and sync objects built from them.
 */
package app.recommendations.core

import app.core.ResultCallback
import app.match.loader.ApiRegistry
import app.recommendation.AttendeeStatusSync
import app.recommendation.RecommendationHider
import app.recommendation.RecommendationSubmitter
import app.recommendation.RecommendationsProvider

interface RecommendationsAppComponent : ResultCallback {

    val settings: RecommendationSettings

    /**
     * RecommendationsComponentRegistrar registers the match loader here.
     */
    val storage: ApiRegistry

    val provider: RecommendationsProvider

    val matchesProvider: RecommendationHider

    val cache: RecommendationSubmitter

    val syncSource: AttendeeStatusSync

}
