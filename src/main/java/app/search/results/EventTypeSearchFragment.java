/*
 * Searches event types by free text through loader 200. The type filter passed to the loader
 * depends on login and voting state. A user without an attendee login gets the configured
 * exclusion list, and when voting is enabled the filter becomes only the voting key. Tapping a row
 * queues a background task on the matching EventType and records the selection. The result count
 * is reported under the type "entity".
 */
package app.search.results;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.loader.content.Loader;

import app.config.ConfigValues;
import app.config.SemanticStrings;

import com.selbero.azimov.adapters.EventTypeAdapter;
import com.selbero.azimov.adapters.RowAdapter;
import com.selbero.azimov.model.EventType;
import com.selbero.azimov.model.SearchLoaders;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.voting.VotingSettings;

public class EventTypeSearchFragment extends BaseSearchFragment {

	private EventTypeAdapter adapter = null;
	
	@Override
	protected RowAdapter createAdapter() {
		adapter = new EventTypeAdapter(getActivity(), new View.OnClickListener() {

			@Override
			public void onClick( View view ) {
				// handle selection change
				final Long id = ((Long) view.getTag());
				if ( id != null ) {
					EventType boundEventType = new EventType(id);
					boundEventType.queueBackgroundTask();

					// track selection
                    trackResultSelected(boundEventType);
				}
			}

		}, null);
		adapter.setSectionsEnabled(false);

        return adapter;
    }

    @Override
    protected void onSearchRequested(Bundle args) {
        getLoaderManager().initLoader(200, args, this);
	}

	@Override
	public Drawable getEmptyDrawable() {
		return ThemeManager.getDrawable("search_empty_event_type_image", true);
	}

	@Override
	public String getEmptyTitle() {
		return SemanticStrings.getSearchEmptyEventTypeSubtitle();
	}

	@Override
	public String getEmptyMessage() {
		return SemanticStrings.getSearchEmptyEventTypeTitle();
	}

	@Override
	protected CursorLoader createSearchLoader(int id, String searchTerms) {
		if ( TextUtils.isEmpty(searchTerms) ) {
			return CursorLoader.createEmpty(getContext2());
		}

		switch ( id ) {

			case 200:
				// This stays null when the user has an attendee login and voting is disabled.
				String[] eventTypes = null;

				// check if we are logged in
				if ( !AttendeeApi.getInstance().hasAttendeeLogin() ) {

					// exclude types marked for non logged in attendees
					eventTypes = ConfigValues.excludedIndexDisplayTypesNonLoggedIn();

				}

                // filter only to voting enabled types
                final VotingSettings settings = new VotingSettings();
                // The voting check runs second, so it replaces any exclusion list. When voting is
                // enabled, even a logged-out user gets a one-element array holding only the voting
                // key.
                if (settings.isVotingEnabled()) {
                    eventTypes = new String[] { settings.getVotingKey() };
                }

				// The computed eventTypes array is passed as the last argument. The fixed -1L and
				// null match the arguments used in the event search.
				return SearchLoaders.eventTypesLoader(getActivity(), searchTerms, -1L, null, eventTypes);

		}

		return null;
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// A reset that arrives before any adapter exists has nothing to clear.
		if ( adapter == null ) return;

		switch ( loader.getId() ) {

			case 200:
				adapter.swapCursor(null);
				break;

		}
	}

	@Override
	public void onLoadFinished( final Loader<Cursor> loader, final Cursor cursor ) {
		if ( !isAdded() || cursor == null ) return;

		switch ( loader.getId() ) {

			case 200:
				// Header grouping and expansion are both turned off before the new cursor is
				// shown.
				adapter.setGroupByHeader(false);
				adapter.setExpanded(false);
				adapter.swapCursor(cursor);
				break;

		}

        // The count is reported under the type "entity".
        loadResults("entity", cursor.getCount());
    }
}
