/*
 * Read-only recommendation configuration: sync sources, match criteria and mapping, filler and
 * permission flags, and on-now time windows.
 */
package app.recommendations.core

import app.recommendation.SyncDTO

interface RecommendationSettings {
    fun getSyncSources(): Set<SyncDTO>

    fun getUsesRandomFiller(): Boolean

    fun getMatchesRespectPermissions(): Boolean

    fun getMatchCriteria(): List<String>

    fun getMatchMapping(): Map<String, String>

    fun isClockSyncEnabled(): Boolean

    fun onNowShowsBeforeStart(): Long

    fun onNowHideWithTimeRemaining(): Long

    fun showsAttendeeThumbnail(): Boolean
}
