/*
 * An analytics event that reports one search: its keyword, its type and how many results it
 * returned.
 */
package app.search.events

import app.analytics.usecase.AnalyticsEvent

class SearchEvent(
    private val searchKeyword: String,
    private val searchType: String,
    private val resultCount: Int

) : AnalyticsEvent {

    override val name: String
        get() = "search.v1"

    /**
     * The map is rebuilt on each read, and "search" joins type and keyword, so type "venue" with
     * keyword "cafe" gives "venue: cafe".
     */
    override val properties: Map<String, Any>
        get() = mapOf<String,Any>(

            "search" to "${searchType}: ${searchKeyword}",
            "keyword" to searchKeyword,
            "search_type" to searchType,
            "search_result" to resultCount

        )
}
