/*
 * Screen contract for the recommendations feature: it adds a presenter factory bound to a host,
 * plus the string, config, header and app-level components the list uses.
 */
package recommendation.ui

import app.recommendations.core.RecommendationsAppComponent
import app.attendee.list.HeaderViewFactory as HeaderFactory
import app.attendee.list.MatchListContract
import app.screen.Screen
import com.selbero.azimov.preferences.ScreenHost

interface RecommendationsComponent : Screen {

    /**
     * Implementations may narrow the return type, as RecommendationsModule does with
     * AttendeeListController.
     */
    fun createRecommendationsPresenter(fragment: ScreenHost): MatchListContract

    val detailsStrings: RecommendationDetailsStringsSource

    val matchesStrings: MatchesStringsSource

    val matchesConfig: RecommendationsConfig

    val headerFactory: HeaderFactory

    val appComponent: RecommendationsAppComponent
}
