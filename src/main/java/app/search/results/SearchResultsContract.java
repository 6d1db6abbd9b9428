/*
 * Lets a host screen pass the query and the loaded flag to any search result fragment.
 */
package app.search.results;

import com.selbero.azimov.preferences.ScreenHost;

public interface SearchResultsContract extends ScreenHost {

    void setSearchLoaded(boolean on);

    void setSearchQuery(String query);
}
