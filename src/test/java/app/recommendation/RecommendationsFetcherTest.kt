/*
 * Drives RecommendationsFetcher with stub settings and a stub source and reads the first list each
 * request emits. The mapping keys join object type and match type with three colons, and each
 * value is the type a kept recommendation takes. The source serves three recommendations remotely
 * and one locally, and its general getRecommendations stream never emits.
 */
package app.recommendation

import app.recommendations.core.RecommendationSettings
import io.reactivex.Completable
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Test
import recommendations.Recommendation
import recommendations.RecommendationObjectType
import recommendations.RecommendationSource

/**
 * Recommendations are kept only where the settings map their object type and match type, and
 * then carry the mapped type; a remote request reads the remote list, a local one the cache.
 */
class RecommendationsFetcherTest {

    private val session = Recommendation("e1", RecommendationObjectType("e", null), "connection", "Near you", listOf("7"))
    private val byCategory = Recommendation("e2", RecommendationObjectType("e", null), "category", null, emptyList())
    /**
     * Type a with match connection gives the key a:::connection, which the mapping lacks, so this
     * one is dropped.
     */
    private val attendee = Recommendation("a1", RecommendationObjectType("a", null), "connection", null, emptyList())

    /**
     * Only getMatchMapping affects these results; every other setting returns empty, false or
     * zero.
     */
    private val settings = object : RecommendationSettings {
        override fun getSyncSources() = emptySet<SyncDTO>()
        override fun getUsesRandomFiller() = false
        override fun getMatchesRespectPermissions() = false
        override fun getMatchCriteria() = emptyList<String>()
        override fun getMatchMapping() = mapOf("e:::connection" to "phrase", "e:::category" to "tag")
        override fun isClockSyncEnabled() = false
        override fun onNowShowsBeforeStart() = 0L
        override fun onNowHideWithTimeRemaining() = 0L
        override fun showsAttendeeThumbnail() = false
    }

    private val source = object : RecommendationSource {
        override fun hideRecommendations(recommendations: List<Recommendation>) = Completable.complete()
        // never() rather than empty: a fetcher that read this stream would leave blockingFirst
        // waiting forever instead of passing.
        override fun getRecommendations(eventId: String?, type: List<RecommendationObjectType>) = Observable.never<List<Recommendation>>()
        override fun getLocalRecommendations(eventId: String?, type: List<RecommendationObjectType>) =
            Observable.just(listOf(byCategory))
        override fun fetchRemoteRecommendations(eventId: String?, type: List<RecommendationObjectType>) =
            Observable.just(listOf(session, byCategory, attendee))
    }

    private val fetcher = RecommendationsFetcher(settings, source, RecommendationMapper())

    /**
     * The remote flag alone picks the source; the event id and the single object type e are the
     * same for both requests.
     */
    private fun request(remote: Boolean) = FilteredRequest("eventbase", listOf(ObjectTypeDTO("e", null)), Filter(null), remote)

    @Test
    fun mappedMatchesAreKeptWithTheirMappedTypeAndOthersDropped() {
        val remote = fetcher.loadRecommendations(request(remote = true)).blockingFirst()
        // Trace: e1 has key e:::connection and becomes phrase, e2 has e:::category and becomes
        // tag, a1 is unmapped and dropped; the order follows the source's list.
        assertEquals(listOf("e1" to "phrase", "e2" to "tag"), remote.map { it.objectId to it.recommendationType })
        // The phrase passes through untouched; only the recommendation type is replaced.
        assertEquals("Near you", remote[0].recommendationPhrase)

        val local = fetcher.loadRecommendations(request(remote = false)).blockingFirst()
        // The cache holds only byCategory, so a local request giving e2 alone shows the remote
        // list was not read.
        assertEquals(listOf("e2"), local.map { it.objectId })
    }
}
