/*
 * Maps a navigation target to a search result screen. An implementation may return null, as the
 * resolver does when nothing applies.
 */
package app.search.results;

import com.selbero.azimov.favorite2.Nav;

public interface SearchFragmentProvider {
    SearchResultsContract resolveFragment(Nav nav);
}
