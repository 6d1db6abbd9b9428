/*
 * Shows the attendee favorites list when the attendee database is present, and otherwise shows the
 * content with the empty view hidden. setupContent builds a cursor adapter whose rows dispatch the
 * tapped attendee, then restarts the loader. The loader calls loadBanners to query attendees with
 * the favorite columns, filtered by the "type" argument when the fragment has arguments. A
 * FavoriteChange event on the Otto bus triggers refreshData, so the list follows favorite changes.
 */
package com.selbero.azimov.fragments;

import android.os.Bundle;
import android.view.View;

import com.selbero.azimov.database.AttendeeFavorites;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.adapters.AttendeeCursorAdapter;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.util.ReplaceInfoUtil;
import com.selbero.azimov.favorite2.FavoriteChange;

import app.config.SemanticStrings;
import com.squareup.otto.Subscribe;

/**
 * Lists the favorite attendees.
 */
public class AttendeeListFragment3 extends EmptyViewLoginFragment {

    @Override
    public CharSequence getTitle() {
        return SemanticStrings.getFavoritesAttendeeTitle();
    }

    @Override
    public void setupContent() {
        super.setupContent();

        onAfterLogin();

        if (AttendeeApi.getInstance().isDbPresent()) {
            // Attendee database present, add the adapter to show the favorites list
            listAdapter2 = new AttendeeCursorAdapter(
                    getActivity(), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The row's tag holds the attendee id as a Long; rows with an id of 0 or below
                    // do nothing when tapped.
                    long attendeeId = (Long) view.getTag();
                    if (attendeeId > 0) {
                        // The list position counts header views, so the header count is subtracted
                        // to get the data index; e.g. position 5 with 2 headers gives 3.
                        selectedIndex = getListView().getPositionForView(view);
                        selectedIndex -= getListView().getHeaderViewsCount();

                        ReplaceInfoUtil.dispatch(new Attendee(attendeeId));
                    }
                }
            });

            listAdapter.addAdapter(listAdapter2);

            // Content stays hidden until the restarted loader delivers the favorites cursor built
            // by loadBanners.
            setContentVisible(false);
            restartLoader();
        } else {
            // Without an attendee database there is no list to fill, so content is shown directly.
            setContentVisible(true);

            // Hide empty
            hideEmpty();
        }
    }

    @Override
    protected CursorLoader loadBanners() {

        String columns = AttendeeFavorites.getFavoriteColumns();
        // With arguments present the query filters by the "type" string array; without arguments
        // queryBySearch runs with no type filter.
        Bundle b = getArguments();
        if (b != null) {
            String[] types = b.getStringArray("type");
            return Attendee.queryByTypes(
                    getActivity(), columns, types);
        } else {
            return Attendee.queryBySearch(
                    getActivity(), columns);
        }

    }

    @Subscribe
    public void onStatusChange(FavoriteChange change) {
        // Reloads the list so that adding or removing a favorite elsewhere shows up here.
        refreshData();
    }
}
