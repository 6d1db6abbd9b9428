/*
 * Searches attendees by free text and lists the matches. The base class asks this class for an
 * adapter, and a search request starts loader 400, whose cursor comes from an attendee query built
 * from the search terms. When the load finishes, the cursor is swapped into the adapter and the
 * result count is reported. Tapping a row reads the attendee id from the row's tag, dispatches an
 * Attendee for that id and records the selection.
 */
package app.search.results;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.loader.content.Loader;

import app.config.SemanticStrings;

import com.selbero.azimov.adapters.AttendeeCursorAdapter;
import com.selbero.azimov.adapters.RowAdapter;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.model.ThemeManager;
import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.util.ReplaceInfoUtil;

public class AttendeeSearchFragment extends BaseSearchFragment {

    /**
     * Assigned by createAdapter. The loader callbacks swap cursors into whichever adapter was
     * created last.
     */
    private AttendeeCursorAdapter adapter;

    @Override
    protected RowAdapter createAdapter() {
        adapter = new AttendeeCursorAdapter(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // handle selection change
                Long id = ((Long) view.getTag());
                // A row whose tag is not set gives null and is ignored, so nothing is dispatched
                // or tracked.
                if (id != null) {
                    Attendee attendee = new Attendee(id);

                    ReplaceInfoUtil.dispatch(attendee);

                    // track selection
                    trackResultSelected(attendee);
                }
            }
        });
        return adapter;
    }

    @Override
    protected void onSearchRequested(Bundle args) {
        // LoaderManager.initLoader reuses an existing loader with id 400 instead of restarting it,
        // and in that case the new args are not applied.
        getLoaderManager().initLoader(400, args, this);
    }

    @Override
    public Drawable getEmptyDrawable() {
        return ThemeManager.getDrawable("search_empty_attendee_image", true);
    }

    @Override
    public String getEmptyTitle() {
        return SemanticStrings.getSearchEmptyAttendeeSubtitle();
    }

    @Override
    public String getEmptyMessage() {
        return SemanticStrings.getSearchEmptyAttendeeTitle();
    }

    @Override
    protected CursorLoader createSearchLoader(int id, String searchTerms) {
        // A null or empty query gets an empty loader, so no attendee query runs.
        if (TextUtils.isEmpty(searchTerms)) {
            return CursorLoader.createEmpty(getContext2());
        }

        if (id == 400) {
            return Attendee.queryBySearchTerms(getContext(), searchTerms);
        }

        // Any id other than 400 gets no loader.
        return null;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (adapter == null) {
            return;
        }

        switch (loader.getId()) {
            case 400:
                // Dropping the cursor here stops the list from reading a cursor that the loader is
                // about to release.
                adapter.swapCursor(null);
                break;
        }
    }

    @Override
    public void onLoadFinished(
            final Loader<Cursor> loader, final Cursor cursor
    ) {
        // When the fragment is detached or the cursor is null, nothing is swapped and no count is
        // reported.
        if (!isAdded() || cursor == null) {
            return;
        }

        switch (loader.getId()) {
            case 400:
                adapter.setExpanded(false);
                adapter.swapCursor(cursor);
                break;
        }

        // The count is the cursor's row count, reported under the type "attendee". For example, 3
        // matching attendees are reported as 3.
        loadResults("attendee", cursor.getCount());
    }
}
