/*
 * Shows a session's active polls from the local database, through loader 0 and a PollCursorAdapter
 * created with the view. While resumed it listens on the event bus, and it has just asked the poll
 * sync to run; each finished sync for this session restarts the loader. A vote is saved locally
 * and then another sync is requested, so the stored answer can be sent and the list reloads when
 * that sync reports back.
 */
package com.selbero.azimov.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.selbero.azimov.adapters.PollCursorAdapter;
import com.selbero.azimov.database.LivePoll;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.services.SessionSyncService;
import com.squareup.otto.Subscribe;

import org.json.JSONArray;

import java.util.List;

/**
 * The live polls of a session (its key in the "details_session_id" argument), embedded in the
 * details page by the polls section. A vote is stored with the poll and sent by the poll sync,
 * which also brings new polls and results.
 */
public class LivePollsFragment extends BaseFragment
        implements LoaderManager.LoaderCallbacks<Cursor>, PollCursorAdapter.VoteListener {

    private PollCursorAdapter adapter;

    private String getSessionId() {
        // Returns null without arguments; the sync and the query then receive a null session key.
        return getArguments() == null ? null : getArguments().getString("details_session_id");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        adapter = new PollCursorAdapter(inflater.getContext(), true, this);
        list.setAdapter(adapter);
        return list;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initLoader reuses an existing loader 0 across configuration changes instead of querying
        // again.
        LoaderManager.getInstance(this).initLoader(0, null, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Bus registration lasts only while resumed, so syncs that finish while paused are missed;
        // the sync requested here covers that gap.
        EventBus.register(this);
        SessionSyncService.getInstance().syncPolls(getContext2(), getSessionId(), null);
    }

    @Override
    public void onPause() {
        EventBus.unregister(this);
        super.onPause();
    }

    @Override
    public void onVoteSubmitted(int liveQuestionId, List<Integer> answers) {
        // The chosen answers become a JSON array, so choices 1 and 3 are stored as [1,3].
        LivePoll.saveAnswers(getContext2(), getSessionId(), liveQuestionId, new JSONArray(answers), false);
        SessionSyncService.getInstance().syncPolls(getContext2(), getSessionId(), null);
    }

    @Subscribe
    public void onPollsSynced(SessionSyncService.PollsSyncedEvent event) {
        // Syncs for other sessions are ignored, and isAdded keeps the loader from restarting on a
        // detached fragment.
        if (event.sessionId != null && event.sessionId.equals(getSessionId()) && isAdded()) {
            LoaderManager.getInstance(this).restartLoader(0, null, this);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return LivePoll.queryActive(getContext2(), getSessionId());
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        adapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the cursor when the loader resets, so the adapter stops reading a cursor that is
        // about to close.
        adapter.swapCursor(null);
    }
}
