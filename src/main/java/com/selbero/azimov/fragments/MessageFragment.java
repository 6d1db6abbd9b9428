/*
 * Shows a conversation backed by a Cursor loader and sends text typed into its input box.
 * loadArguments wires everything together: it gets the adapter from the subclass, binds it to the
 * list, hooks the submit button, starts loader 0 and asks for a server refresh. The loader
 * callbacks swap each new cursor into the adapter. sendMessage posts the trimmed text and then
 * restarts loader 0 so the new row is read back. onCreateLoader is left to subclasses, which also
 * decide whether the screen is on the event bus between onResume and onPause.
 */
package com.selbero.azimov.fragments;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.selbero.azimov.adapters.RowAdapter;
import com.selbero.azimov.feedback.Feedback;
import com.selbero.azimov.model.eventbus.EventBus;

import app.proxy.ViewIds;

/**
 * A conversation: the messages of a loader in a list, and a box to write and send a new one.
 * Subclasses give the messages (loader and adapter) and send the text.
 */
public abstract class MessageFragment extends BaseFragment2 implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Set in loadArguments before the loader starts, so onLoadFinished can rely on it;
     * onLoaderReset checks it for null.
     */
    private RowAdapter messageAdapter;

    /** Sends the text, which is not empty. */
    protected abstract void postMessage(String message);

    protected abstract RowAdapter createMessageAdapter();

    /** The message shown when the user sends an empty text. */
    protected abstract int getEmptyErrorRes();

    /** Fetches new messages from the server. */
    protected abstract void refreshMessages();

    /** Whether the screen follows the event bus while it is shown. */
    public boolean wantsEventBus() {
        return false;
    }

    /** The title bar of the conversation when it is shown as a dialog. */
    protected Toolbar getToolbar() {
        // Makes the toolbar visible as a side effect of fetching it; it needs the fragment's view,
        // so it can only be called once the view exists.
        Toolbar toolbar = getView().findViewById(ViewIds.tb_actionbar);
        toolbar.setVisibility(View.VISIBLE);
        return toolbar;
    }

    /** Sends the text unless it is empty, and reloads the conversation. */
    protected void sendMessage(String message) {
        // Text of only whitespace counts as empty: "   " trims to "" and shows the error instead
        // of being posted. The first isEmpty check also catches null before trim is called.
        if (TextUtils.isEmpty(message) || TextUtils.isEmpty(message.trim())) {
            Feedback.create().setMessageRes(getEmptyErrorRes()).show();
            return;
        }
        // The trimmed text is posted, so " hi " is sent as "hi"; restarting the loader makes it
        // query again so the sent message shows up.
        postMessage(message.trim());
        restartLoader();
    }

    protected void restartLoader() {
        // Id 0 matches initLoader in loadArguments; restartLoader drops the current loader and
        // builds a new one through onCreateLoader.
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    protected void loadArguments(Bundle savedInstanceState) {
        messageAdapter = createMessageAdapter();
        ListView list = getView().findViewById(android.R.id.list);
        list.setAdapter(messageAdapter);

        // The box is cleared after every click, even when the text was empty and only the error
        // was shown.
        final EditText input = getView().findViewById(ViewIds.txt_submit);
        getView().findViewById(ViewIds.btn_submit).setOnClickListener(v -> {
            sendMessage(input.getText().toString());
            input.setText("");
        });

        // initLoader reuses a loader that already has id 0 instead of querying again;
        // refreshMessages asks the server for new rows separately.
        getLoaderManager().initLoader(0, null, this);
        refreshMessages();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering and unregistering both ask wantsEventBus, so its answer must stay the same
        // while the screen is resumed, or onPause would skip the matching unregister.
        if (wantsEventBus()) {
            EventBus.register(this);
        }
    }

    @Override
    public void onPause() {
        if (wantsEventBus()) {
            EventBus.unregister(this);
        }
        super.onPause();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        messageAdapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        if (messageAdapter != null) {
            messageAdapter.swapCursor(null);
        }
    }
}
