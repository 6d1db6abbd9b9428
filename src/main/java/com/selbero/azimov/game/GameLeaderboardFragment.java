/*
 * Shows the game leaderboard in a single-choice list under a game header child fragment.
 * setupContent fills the adapter from GameApi's current leaderboard, and onLeaderboardUpdated
 * swaps in newer entries from the event bus. Row taps open an attendee only while
 * attendeeDownloaded is true, a flag computed when the view is created and recomputed whenever an
 * attendee changelist is applied. The fragment is registered on the event bus from onViewCreated
 * until onDestroyView.
 */
package com.selbero.azimov.game;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.FragmentTransaction;
import androidx.loader.content.Loader;

import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
import com.selbero.azimov.fragments.BaseNavigationFragment2;
import com.selbero.azimov.model.Attendee;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.util.ReplaceInfoUtil;

import com.squareup.otto.Subscribe;

import java.util.ArrayList;

/**
 * Fragment displaying the game leaderboard.
 */
public class GameLeaderboardFragment extends BaseNavigationFragment2 {

    private LeaderboardAdapter adapter;
    /**
     * Gate for row taps; it mirrors isLeaderboardEnabled() at view creation and after each
     * attendee changelist event.
     */
    private boolean attendeeDownloaded = false;

    /**
     * True only when AttendeeApi is attached and allowed to sync attendees.
     */
    private boolean isLeaderboardEnabled() {
        return AttendeeApi.getInstance().isAttached() && AttendeeApi.getInstance().canSyncAttendees();
    }

    @Override
    public void onDestroyView() {
        EventBus.unregister(this);
        super.onDestroyView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setupContent() {
        ArrayList<LeaderboardEntry> entries = GameApi.getInstance().getLeaderboard();
        adapter = new LeaderboardAdapter(entries);
        setListAdapter(adapter);
        getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (attendeeDownloaded) {
                    // The position indexes the adapter's current list, which onLeaderboardUpdated
                    // may have replaced since setupContent.
                    LeaderboardEntry entry = adapter.getEntries().get(position);
                    ReplaceInfoUtil.dispatch(new Attendee(entry.getId()));
                }
            }
        });
    }

    @Subscribe
    public void onAttendeeDBDownload(AttendeeApi.ChangelistAppliedEvent event) {
        attendeeDownloaded = isLeaderboardEnabled();
    }

    @Subscribe
    public void onLeaderboardUpdated(ActionListHolder event) {
        // Updates arriving before setupContent has created the adapter are dropped, not queued.
        if (adapter == null) {
            return;
        }

        // The whole list is replaced, then the list view is told to redraw.
        adapter.setEntries(event.getItems());
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_game_leaderboard, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration pairs with the unregister in onDestroyView, so events only reach the
        // fragment while its view exists.
        EventBus.register(this);

        GameHeaderFragment fragment = new GameHeaderFragment();
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(ViewIds.game_header, fragment);
        transaction.commit();

        attendeeDownloaded = isLeaderboardEnabled();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {

    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }
}
