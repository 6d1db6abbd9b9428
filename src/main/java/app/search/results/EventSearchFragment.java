/*
 * Searches events by free text through loader 100, which SearchLoaders.eventsLoader builds. The
 * resulting cursor is swapped into an EventAdapter set to short dates and no sections, and the
 * count is reported under the type "session". Tapping a row reads its id, queues a background task
 * on an Event2 for that id and records the selection. The fragment also handles posted
 * RegistrationHolder events by rebinding the list rows.
 */
package app.search.results;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.loader.content.Loader;

import app.config.SemanticStrings;

import com.selbero.azimov.adapters.EventAdapter;
import com.selbero.azimov.adapters.RowAdapter;
import com.selbero.azimov.model.Event2;
import com.selbero.azimov.model.SearchLoaders;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.services.RegistrationHolder;
import com.selbero.azimov.util.CursorLoader;

import com.squareup.otto.Subscribe;

public class EventSearchFragment extends BaseSearchFragment {

	private EventAdapter adapter = null;

	@Override
	protected boolean shouldTrackEvents() {
		return true;
	}

	@Override
	protected RowAdapter createAdapter() {
		adapter = EventAdapter.create2(getActivity(), null, new View.OnClickListener() {

			@Override
			public void onClick( View view ) {
				// handle selection change
				final long id = EventAdapter.getTagId2(view);
				// A tag id of -1 is skipped, so no task is queued and nothing is tracked.
				if ( id != -1L ) {
					Event2 event2 = new Event2(id);
					event2.queueBackgroundTask();

					// track selection
                    trackResultSelected(event2);
				}

			}
		}, null);
		// Dates are shown in the short format and the list is flat, without section headers.
		adapter.setShortDate(true);
		adapter.setSectionsEnabled(false);

		return adapter;
	}

	@Override
	protected void onSearchRequested( Bundle args ) {
		getLoaderManager().initLoader(100, args, this);
	}

	@Override
	public Drawable getEmptyDrawable() {
		return ThemeManager.getDrawable("search_empty_event_image", true);
	}

    @Subscribe
    public void onRegistrationStateChanged(RegistrationHolder holder) {
        if(adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

	@Override
	public String getEmptyTitle() {
		return SemanticStrings.getSearchEmptyEventSubtitle();
	}

	@Override
	public String getEmptyMessage() {
		return SemanticStrings.getSearchEmptyEventTitle();
	}

	@Override
	protected CursorLoader createSearchLoader(int id, String searchTerms) {
		if ( TextUtils.isEmpty(searchTerms) ) {
			return CursorLoader.createEmpty(getContext2());
		}

		switch ( id ) {

			case 100:
				// Only the search terms vary. The remaining loader arguments are fixed at -1L and
				// null.
				return SearchLoaders.eventsLoader(getActivity(), searchTerms, -1L, null);

		}

		return null;
	}

	@Override
	public void onLoaderReset(Loader<Cursor> loader) {
		// A reset that arrives before any adapter exists has nothing to clear.
		if ( adapter == null ) return;

		switch ( loader.getId() ) {

			case 100:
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

			case 100:
				adapter.setExpanded(false);
				adapter.swapCursor(cursor);
				break;

		}

		// The count is reported under the type "session", not "event".
		loadResults("session", cursor.getCount());
	}
}
