/*
 * Searches venues by free text through loader 300, which SearchLoaders.venuesLoader builds. The
 * resulting cursor is swapped into a VenueCursorAdapter without sections, and the count is
 * reported under the type "venue". Tapping a row reads its id from the tag, queues a background
 * task on the matching Venue and records the selection.
 */
package app.search.results;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.loader.content.Loader;

import app.config.SemanticStrings;

import com.selbero.azimov.adapters.RowAdapter;
import com.selbero.azimov.adapters.VenueCursorAdapter;
import com.selbero.azimov.model.SearchLoaders;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.model.Venue;
import com.selbero.azimov.util.CursorLoader;

public class VenueSearchFragment extends BaseSearchFragment {

	private VenueCursorAdapter adapter = null;

	@Override
	protected RowAdapter createAdapter() {
		// This adapter receives the fragment itself, while the other search fragments pass the
		// activity.
		adapter = new VenueCursorAdapter(this, new View.OnClickListener() {

			@Override
			public void onClick( View view ) {
				// handle selection change
				final Long id = ((Long) view.getTag());
				// A row whose tag is not set gives null and is ignored.
				if ( id != null ) {
					Venue venue = new Venue(id);
					venue.queueBackgroundTask();

					// track selection
                    trackResultSelected(venue);
				}
			}

		}, null);
		adapter.setSectionsEnabled(false);

        return adapter;
    }

    @Override
    protected void onSearchRequested(Bundle args) {
        getLoaderManager().initLoader(300, args, this);
	}

	@Override
	public Drawable getEmptyDrawable() {
		return ThemeManager.getDrawable("search_empty_venue_image", true);
	}

	@Override
	public String getEmptyTitle() {
		return SemanticStrings.getSearchEmptyVenueSubtitle();
	}

	@Override
	public String getEmptyMessage() {
		return SemanticStrings.getSearchEmptyVenueTitle();
	}

	@Override
	protected CursorLoader createSearchLoader(int id, String searchTerms) {
		if ( TextUtils.isEmpty(searchTerms) ) {
			return CursorLoader.createEmpty(getContext2());
		}

		switch ( id ) {

			case 300:
				// Only the search terms vary. The first two arguments are fixed empty strings.
				return SearchLoaders.venuesLoader(getActivity(), "", "", searchTerms);

		}

		return null;
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// A reset that arrives before any adapter exists has nothing to clear.
		if ( adapter == null ) return;

		switch ( loader.getId() ) {

			case 300:
				adapter.swapCursor(null);
				break;

		}
	}

	@Override
	public void onLoadFinished( final Loader<Cursor> loader, final Cursor cursor ) {
		// When the fragment is detached or the cursor is null, nothing is swapped and no count is
		// reported.
		if ( !isAdded() || cursor == null ) return;

		switch ( loader.getId() ) {

			case 300:
				adapter.setExpanded(false);
				adapter.swapCursor(cursor);
				break;

		}

        // The count is reported under the type "venue".
        loadResults("venue", cursor.getCount());
    }
}
