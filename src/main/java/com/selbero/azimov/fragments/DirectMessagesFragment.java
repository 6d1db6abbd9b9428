/*
 * Shows the attendee's direct-message inbox as a list backed by a cursor loader, with an
 * empty-state row after the messages. setupContent builds the merged adapter and hides the list;
 * each finished load swaps the inbox cursor in, toggles the empty-state row and shows the list.
 * onStart restarts the loader, starts a message sync when the network is up and records a screen
 * view. Two bus events restart the loader when a thread is read or new messages arrive.
 */
package com.selbero.azimov.fragments;

import android.database.Cursor;
import android.os.Bundle;

import androidx.loader.content.Loader;

import app.config.SemanticStrings;

import com.selbero.azimov.adapters.EmptyStateAdapter;
import com.selbero.azimov.adapters.InboxAdapter;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.screens.DirectMessageInboxView;
import com.selbero.azimov.screens.ScreenViewTracker;
import com.selbero.azimov.database.DirectMessages;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.services.AttendeeMessagingService;
import com.selbero.azimov.util.NetworkUtils;

import com.commonsware.cwac.merge.MergeAdapter;
import com.squareup.otto.Subscribe;

import java.lang.ref.WeakReference;

public class DirectMessagesFragment extends BaseNavigationFragment2 {

    private InboxAdapter messageAdapter;
    private EmptyStateAdapter emptyStateHelper;

    private void reloadMessages() {
        // Restarting discards any running load, so the inbox is queried again through
        // onCreateLoader.
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public void onStart() {
        super.onStart();
        reloadMessages();
        
        if (NetworkUtils.isNetworkAvailable()) {
            AttendeeMessagingService.getInstance().syncDirectMessages(getContext2());
        }
        postDataUpdate();
    }

    @Override
    protected void setupContent() {
        // Attaches the attendee database before the inbox loader can query it.
        AttendeeApi.getInstance().attachDb();

        final MergeAdapter mergeAdapter = new MergeAdapter();

        messageAdapter = new InboxAdapter(this);
        mergeAdapter.addAdapter(messageAdapter);

        emptyStateHelper = new EmptyStateAdapter(SemanticStrings.getAttendeeDirectMessageEmpty());
        // Hidden until a load reports no rows, so the empty message does not show while the first
        // load runs.
        emptyStateHelper.hideEmptyState();
        mergeAdapter.addAdapter(emptyStateHelper);

        setListAdapter(mergeAdapter);

        // The list stays hidden until onLoadFinished delivers a cursor.
        setListShown(false);
    }

    protected void postDataUpdate() {
        final Nav content = getContent();
        // Tracks only while content exists and the fragment is attached to a context.
        if (content != null && getContext() != null) {
            ScreenViewTracker.trackScreenEvent(new DirectMessageInboxView(content, new WeakReference<>(getActivity())));
        }
    }


    @Subscribe
    public void onDirectMessageThreadRead(AttendeeMessagingService.MessageReadEvent event) {
        reloadMessages();
    }

    @Subscribe
    public void onNewDirectMessageReceived(AttendeeMessagingService.DirectMessagesUpdatedEvent event) {
        reloadMessages();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        return DirectMessages.getInbox(getContext2());
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        messageAdapter.swapCursor(data);
        updateEmptyState(data);
        setListShown(true);
    }

    private void updateEmptyState(Cursor data) {
        // A null cursor or zero rows shows the empty-state row; one row or more hides it.
        if (data != null && data.getCount() > 0) {
            if (emptyStateHelper != null) {
                emptyStateHelper.hideEmptyState();
            }
        } else {
            if (emptyStateHelper != null) {
                emptyStateHelper.showEmptyState();
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (messageAdapter != null) {
            messageAdapter.swapCursor(null);
        }
    }
}
