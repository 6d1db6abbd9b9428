/*
 * Chooses a search result fragment from the navigation path and a search-type code. Only
 * "/search_results" is handled. The codes "e", "et", "v" and "a" map to the event, event type,
 * venue and attendee fragments. Attendee search is returned only when the attendee database is
 * ready and attendees can sync. Every other case returns null.
 */
package app.search.results;

import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.services.AttendeeApi;

public class SearchFragmentResolver implements SearchFragmentProvider {

    @Override
    public SearchResultsContract resolveFragment(final Nav nav) {
        if ("/search_results".equals(nav.getPath())) {
            final String searchType = nav.getSearchType();
            // getSearchType must not be null here, because a switch on a null String throws
            // NullPointerException.
            switch (searchType) {
                case "e":
                    return new EventSearchFragment();
                case "et":
                    return new EventTypeSearchFragment();
                case "v":
                    return new VenueSearchFragment();
                case "a":
                    final AttendeeApi attendeeApi = AttendeeApi.getInstance();
                    if (attendeeApi.isDbReady() && attendeeApi.canSyncAttendees()) {
                        return new AttendeeSearchFragment();
                    }

                    // When the attendee database is not ready or syncing is off, execution falls
                    // through to return null.
                    break;
            }
        }

        return null;
    }
}
