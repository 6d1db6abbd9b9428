/*
 * Lists the sessions that have polls, reusing the event list from TimeFilteredListFragment.
 * loadPollEvents asks SessionSyncService for sessions with polls of a given status, keeps the
 * serials of the Event2 results in serialEventIds, and restarts the loader. onCreateLoader then
 * queries exactly those serials, ordered by start time. The id list is saved in instance state,
 * and tapping a row opens that event's live polls tab.
 */
package com.selbero.azimov.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;

import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.model.DataObject;
import com.selbero.azimov.model.DetailsDisplayQueries;
import com.selbero.azimov.model.DetailsTab;
import com.selbero.azimov.model.Event2;
import com.selbero.azimov.model.EventQueryBuilder;
import com.selbero.azimov.preferences.TypedCallback;
import com.selbero.azimov.services.SessionSyncService;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.ArrayUtils;
import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.util.ReplaceInfoUtil;

import androidx.loader.content.Loader;

import java.util.ArrayList;

/**
 *
 * Shows the events that have polls
 */
public class PollEventsFragment extends TimeFilteredListFragment {

    /**
     * The events with a poll feed
     */
    private ArrayList<Long> serialEventIds = new ArrayList<>();

    /**
     *
     * Gets the type of filter
     *
     * @return
     */
    private String getStatusFilter() {

        Nav nav = getContent();
        // The "status" parameter takes priority; otherwise the last URI path segment is checked
        // below.
        String statusFilter = nav.getParamOrEmpty("status");

        if (TextUtils.isEmpty(statusFilter) && nav.toAndroidUri().getLastPathSegment().startsWith("status=")) {
            // Takes the text after "status=": for the segment "status=closed", substring(7) gives
            // "closed".
            statusFilter = nav.toAndroidUri().getLastPathSegment().substring("status".length() + 1);
        }

        // fetch open polls
        if(TextUtils.isEmpty(statusFilter)) {
            // With neither source set, the filter falls back to "open".
            statusFilter = "open";
        }

        return statusFilter;
    }

    /**
     *
     * Asynchronously loads the sessions with polls of the given status and restarts the loader with them
     */
    private void loadPollEvents() {

        SessionSyncService.getInstance().fetchSessionsWithPolls(getStatusFilter(), new TypedCallback<ArrayList<String>>() {

            @Override
            public void onResult(Boolean b, ArrayList<String> events) {

                // Cleared before refilling, so only the latest result is kept. A failed or null
                // response leaves the list empty, and the loader then returns an empty cursor.
                serialEventIds.clear();
                if(b != null && b && events != null) {
                    for (String sessionKey : events) {
                        DataObject o = SessionSyncService.parseSessionKey(sessionKey);
                        // Keys that parse to anything other than an Event2 are skipped.
                        if(o instanceof Event2) {
                            serialEventIds.add(o.getSerial());
                        }
                    }
                }

                // we might not be resumed anymore
                AppUtils.runIfFragmentAlive(PollEventsFragment.this, new Runnable() {
                    @Override
                    public void run() {
                        // The callback may arrive after the fragment has gone away, so the restart
                        // only runs while runIfFragmentAlive allows it.
                        startLoader();
                    }
                });
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null && savedInstanceState.containsKey("ARG_SERIALS_EVENTS_WITH_POLL")) {
            // Restored ids let loads that run before the new fetch finishes show the previous list
            // instead of an empty one.
            serialEventIds = ArrayUtils.toLongList(savedInstanceState.getLongArray("ARG_SERIALS_EVENTS_WITH_POLL"));
        }

        // Fetches again on every creation, including after a restore, so the restored list is
        // refreshed.
        this.loadPollEvents();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stored as a primitive array under the same key that onCreate checks.
        outState.putLongArray("ARG_SERIALS_EVENTS_WITH_POLL", ArrayUtils.toLongArray(serialEventIds));
        super.onSaveInstanceState(outState);
    }

    /**
     * Never use the event names
     * @return
     */
    @Override
    protected Boolean isDescendingSort() {
        // Returning false makes the base list adapter call setUseEventName(false), whatever the
        // config says.
        return false;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {

        if(serialEventIds.isEmpty()) {
            // With no ids, an empty loader is returned instead of an unfiltered query, so the list
            // shows nothing.
            return CursorLoader.createEmpty(getContext());
        } else {
            EventQueryBuilder b = new EventQueryBuilder();
            b.setSerials(serialEventIds);
            b.setOrderBy("event.time_start");
            // The child filter is always set to true here, unlike the base class, which takes it
            // from the navigation item.
            b.setChildFilter(true);

            return b.createQuery();
        }
    }

    /**
     *
     * Opens the live polls tab of the clicked event
     * @param id
     */
    @Override
    protected void onItemClicked(long id) {

        Event2 e = new Event2(id);
        Nav n = new Nav(e);
        // hand the tab
        n.setTab(Long.toString(DetailsTab.findTabIdForStyle(e, DetailsDisplayQueries.DisplayStyle.SESSION_LIVE_POLLS)));

        // navigate
        ReplaceInfoUtil.dispatch(n);
    }

    /**
     * Empty override, so the base class adds no header view above the poll list.
     */
    @Override
    protected void loadBanners() {
        // NOP
    }
}
