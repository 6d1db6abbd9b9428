/*
 * Lists tiered event types for the type keys in the "type" argument, down to the depth in
 * "max_degree", using an EventTypeAdapter merged into the parent's list. Clicking a row records
 * its position and dispatches that event type, and a FavoriteChange bus event reloads the data.
 */
package com.selbero.azimov.fragments;

import android.os.Bundle;
import android.view.View;

import com.selbero.azimov.adapters.EventTypeAdapter;
import app.config.ConfigValues;
import com.selbero.azimov.favorite2.FavoriteChange;
import com.selbero.azimov.model.EventType;
import com.selbero.azimov.database.EventTypeFavorites;
import com.selbero.azimov.util.CursorLoader;
import com.selbero.azimov.util.ReplaceInfoUtil;
import com.selbero.azimov.voting.VotingSettings;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;

/**
* Shows the tiered event types up to the "max_degree" argument.
*/
public class DegreeListFragment extends EmptyViewLoginFragment {

    private int getMaxDegree() {
        Bundle extras = getArguments();
        // Requires non-null arguments; a missing key gives 0.
        return extras.getInt("max_degree");
    }

    @Override
    public void setupContent() {
        super.setupContent();
        onAfterLogin();
        listAdapter2 = new EventTypeAdapter(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows carry their event type key as a Long tag; keys of zero or less are ignored.
                long key = (Long) v.getTag();
                if (key > 0) {
                    selectedIndex = getListView().getPositionForView(v);
                    // The list view position includes header rows, so they are subtracted to get
                    // the adapter index; for example, position 4 with one header gives 3.
                    selectedIndex -= getListView().getHeaderViewsCount();
                    ReplaceInfoUtil.dispatch(new EventType(key));
                }
            }
        }, null);
        EventTypeAdapter adapter = (EventTypeAdapter) listAdapter2;
        adapter.setGroupByHeader(ConfigValues.favoritesIndexShowAutoHeader());
        // Tier section headers appear only when the depth exceeds 2, so max_degree 3 shows them
        // and 2 does not.
        adapter.setShowSectionHeader(ConfigValues.favoritesIndexShowTierHeader() && getMaxDegree() > 2);
        adapter.setSortByName(ConfigValues.favoritesIndexShowScrollAlphaIndex());
        listAdapter.addAdapter(listAdapter2);
        setListShown(false);
        restartLoader();
    }

    @Subscribe
    public void onStatusChange(FavoriteChange change) {
        refreshData();
    }

    @Override
    protected CursorLoader loadBanners() {
        String[] eventTypes = getArguments().getStringArray("type");
        VotingSettings votingSettings = new VotingSettings();
        // With voting on, the voting key's type is removed so it is not listed as a tiered event
        // type beside others; a tab of the voting type alone lists the attendee's votes.
        if (votingSettings.isVotingEnabled() && eventTypes.length > 1) {
            // remove the voting type from the type list
            ArrayList<String> types = new ArrayList<>();
            // Example: types {"a","vote","b"} with voting key "vote" become {"a","b"}. A
            // single-type array is kept as is, even when it is the voting type.
            for (String type : eventTypes) {
                if (!type.equals(votingSettings.getVotingKey())) {
                    types.add(type);
                }
            }
            eventTypes = types.toArray(new String[types.size()]);
        }
        int degree = getMaxDegree();
        return EventTypeFavorites.getTieredEventTypes(getActivity(), eventTypes, degree);
    }

    @Override
    public CharSequence getTitle() {
        return "";
    }

}
