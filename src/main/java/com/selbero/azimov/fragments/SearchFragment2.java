/*
 * Shared search behaviour for list fragments. A query passes through setQuery, which skips
 * repeats, into performSearch. That method blanks queries shorter than the subclass minimum,
 * schedules a delayed analytics event for longer ones, and passes the query to the subclass in a
 * Bundle. onCreateLoader reads the query back under the same key and asks the subclass for the
 * cursor loader, while setupContent lets the subclass fill a MergeAdapter for the list.
 */
package com.selbero.azimov.fragments;

import android.database.Cursor;
import android.os.Bundle;

import com.selbero.azimov.StringResourceIds2;
import com.selbero.azimov.util.CursorLoader;

import app.core.analytics.events.AnalyticsEvent;

import com.commonsware.cwac.merge.MergeAdapter;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Abstract class implementing the most common operations for search fragments.
 */
public abstract class SearchFragment2 extends BaseNavigationFragment2 {

    protected String currentQuery = null;
    private Timer searchTimer;

    @Override
    public void onDestroyView() {
        // Cancels any pending search event so none is logged after the view is gone.
        if (searchTimer != null) {
            searchTimer.cancel();
            searchTimer.purge();
        }
        super.onDestroyView();
    }

    protected void setQuery(SearchQuery query) {
        final String text = query.text;
        // text must not be null; a query equal to the current one does nothing, so the same search
        // is not run again.
        if (!text.equals(currentQuery)) {
            currentQuery = text;
            performSearch(currentQuery);
        }
    }

    protected String buildResultsTitle(int count, String query) {
        // The count picks the plural form and fills it in, and the whole title, query included, is
        // upper-cased.
        return (getResources().getQuantityString(com.selbero.azimov.PluralIds.x_results, count, count)
                + getString(StringResourceIds2.search_in) + query).toUpperCase();
    }

    public void performSearch(String query) {
        // With a minimum of 3, "ab " trims to length 2, so the loader gets a null query and no
        // event is logged, while currentQuery still holds the raw text.
        if (query.trim().length() < this.getMinQueryLength()) {
            query = null;
        } else {
            // Cancelling the previous timer drops its pending event, so typing "abc" then "abcd"
            // within two seconds logs only "abcd".
            if (searchTimer != null) {
                searchTimer.cancel();
                searchTimer.purge();
            }

            // the search is only logged once the query has stayed unchanged for two seconds
            searchTimer = new Timer();
            final String text = query;
            final TimerTask tt = new TimerTask() {
                @Override
                public void run() {
                    // Runs on the timer's own thread, not the main thread.
                    postEvent(new AnalyticsEvent("Search", "Search", text));
                }
            };
            searchTimer.schedule(tt, 2000);

        }

        Bundle b = new Bundle();
        // This key must match the one read in onCreateLoader.
        b.putString("com.selbero.azimov.fragments.Se.LOADER_ARG_TEXT", query);
        onSearchRequested(b);
    }

    protected abstract int getMinQueryLength();

    protected abstract void onSearchRequested(Bundle b);

    @Override
    protected void setupContent() {
        final MergeAdapter adapter = new MergeAdapter();

        populateAdapter(adapter);

        getListView().setAdapter(adapter);
        getListView().setFastScrollEnabled(false);

        setEmptyText(getString(StringResourceIds2.no_result_found));
        setListShown(true);
    }

    public void onLoadFinished(androidx.loader.content.Loader<Cursor> loader, Cursor data) {
        // do nothing
    }

    protected abstract void populateAdapter(MergeAdapter adapter);

    @Override
    public androidx.loader.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return createSearchLoader(id, args.getString("com.selbero.azimov.fragments.Se.LOADER_ARG_TEXT"));
    }

    protected abstract CursorLoader createSearchLoader(int id, String query);

    public static class SearchQuery {
        public String text;

        public SearchQuery(String text) {
            this.text = text;
        }
    }

}
