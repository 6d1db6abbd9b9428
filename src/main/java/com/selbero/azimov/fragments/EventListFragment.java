/*
 * Builds its list as a merge adapter. setupContent first lets subclasses add header views, then
 * appends one event row adapter and starts the loader from loadBanners. Each finished load shows
 * or hides the content and may scroll to the current event, and any favorite change reloads the
 * list. Subclasses change the rows by overriding loadBanners and the headers by overriding
 * postEvent.
 */
package com.selbero.azimov.fragments;

import android.database.Cursor;
import android.view.View;

import androidx.loader.content.Loader;

import com.commonsware.cwac.merge.MergeAdapter;
import com.selbero.azimov.adapters.EventAdapter;
import com.selbero.azimov.adapters.RowAdapter;
import com.selbero.azimov.favorite2.FavoriteChange;
import com.selbero.azimov.database.EventFavorites;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.model.Event2;
import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.util.ReplaceInfoUtil;
import com.squareup.otto.Subscribe;

/**
 * A list of events: header views from {@link #postEvent(MergeAdapter)}, then the event rows of
 * {@link #loadBanners()} (by default the user's favorite events: the favorites tab of events).
 */
public class EventListFragment extends EmptyViewLoginFragment {

    /** The event rows; added to the merge adapter after the header views. */
    protected RowAdapter rowAdapter;

    /** When true the list scrolls to the current event once the rows are loaded. */
    protected boolean shouldScrollOnLoad = true;

    /** Opens the details of the clicked event. */
    protected View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            long id = EventAdapter.getTagId2(v);
            // Only positive ids open a details screen; rows without a valid id tag are ignored.
            if (id > 0) {
                ReplaceInfoUtil.dispatch(new Event2(id));
            }
        }
    };

    protected Nav getNavigationArgs() {
        return readNavigationItem();
    }

    /** Adds the header views above the rows; none by default. */
    protected void postEvent(MergeAdapter adapter) {
        // no header
    }

    /** Lets the rows end with a "show more" row. */
    protected void showMore() {
        if (rowAdapter != null) {
            rowAdapter.setExpanded(true);
        }
    }

    protected void reloadList() {
        restartLoader();
    }

    @Override
    public void setupContent() {
        super.setupContent();
        // Headers go in before the rows, which is what lets onLoadFinished count them as the total
        // minus the rows.
        postEvent(listAdapter);
        rowAdapter = EventAdapter.create2(getActivity(), null, itemClickListener, null);
        listAdapter2 = rowAdapter;
        listAdapter.addAdapter(rowAdapter);
        // The content stays hidden until the first load finishes.
        setContentVisible(false);
        restartLoader();
    }

    @Subscribe
    public void onStatusChange(FavoriteChange changeEvent) {
        // Any favorite change triggers a reload, not only changes to events shown in this list.
        reloadList();
    }

    /** The favorite events, of the types in the "type" argument when it is given. */
    @Override
    protected CursorLoader loadBanners() {
        String[] types = getArguments() != null ? getArguments().getStringArray("type") : null;
        // Without a "type" argument, an empty array is passed instead of null.
        return EventFavorites.getFavoritesLoader(getActivity(), types != null ? types : new String[0]);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        super.onLoadFinished(loader, data);
        setContentVisible(data != null && data.getCount() > 0);
        // shouldScrollOnLoad stays set, so every reload scrolls again, including one after a
        // favorite change.
        if (shouldScrollOnLoad && data != null && data.getCount() > 0) {
            // Header count: with 2 headers and 10 rows the merge adapter holds 12, so 12 - 10 = 2,
            // and a current event at row 3 selects position 5.
            int headers = listAdapter.getCount() - rowAdapter.getCount();
            getListView().setSelection(headers + Event2.findCurrentPosition(data));
        }
    }
}
