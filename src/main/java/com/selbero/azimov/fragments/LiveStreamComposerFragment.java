/*
 * Lets the user write a live stream message for the current session and post it, optionally as
 * anonymous. onViewCreated wires the controls: a text watcher enables the post button once any
 * text exists, cancel asks for confirmation only when trimmed text would be lost, and post stores
 * the message locally, requests a stream sync and closes. onStart focuses the editor and raises
 * the keyboard. The session id is read lazily from the content and cached for the post path.
 */
package com.selbero.azimov.fragments;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import app.config.ConfigValues;
import app.config.SemanticStrings;

import com.selbero.azimov.LayoutIds;
import com.selbero.azimov.StringResourceIds2;
import app.proxy.ViewIds;
import com.selbero.azimov.events.stream.LiveStreamPostEvent;
import com.selbero.azimov.database.LiveStreamMessage;
import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.enums.SyncRole;
import com.selbero.azimov.services.SessionSyncService;
import com.selbero.azimov.util.AccountLogout;
import com.selbero.azimov.util.AppUtils;

/**
 * A fragment which allows the user to compose and post a live stream message.
 */
public class LiveStreamComposerFragment extends BaseNavigationFragment {

    private EditText composerEdit;
    private CheckBox anonymousCheckBox;
    private TextView postButton;
    private String sessionId;

    /**
     * Both cancel and post leave through the same back-press handling, so the composer closes
     * exactly as if the user had pressed back.
     */
    private void closeComposer() {
        AccountLogout.handleBackPressed(getActivity());
    }

    /**
     * Reads the session id from the content on first use and caches it; later calls return the
     * cached value, and a null result is read again on the next call.
     */
    private String getSessionId() {
        if (sessionId == null) {
            sessionId = getContent().getSessionId();
        }
        return sessionId;
    }

    @Override
    public SyncRole getDetailMode() {
        return SyncRole.SLAVE;
    }

    @Override
    public void onStart() {
        AppUtils.isDualPane(getActivity());
        composerEdit.requestFocus();
        // Adjust-pan shifts the window instead of resizing it, so the focused editor stays visible
        // above the keyboard.
        getActivity().getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        AppUtils.showKeyboard(getActivity(), composerEdit);
        
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();

        AppUtils.showFragmentAction(this);
        AppUtils.isDualPaneShown(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater
                .inflate(LayoutIds.session_live_stream_composer, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        composerEdit = (EditText) getView().findViewById(ViewIds.session_live_stream_composer_edit);
        // The watcher uses postButton, which is assigned further down; this works because the
        // watcher only runs on edits made after onViewCreated finishes, so any code that changes
        // the text before postButton is assigned would hit a null field.
        composerEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // NO-OP
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // NO-OP
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables posting for any non-zero length, counting whitespace; the button starts
                // disabled below.
                postButton.setEnabled(s.length() > 0);
            }

        });
        
        anonymousCheckBox = (CheckBox) getView().findViewById(ViewIds.checkbox_anonymous);
        // INVISIBLE rather than GONE keeps the checkbox's space in the layout; its checked state
        // is still read when posting.
        if(ConfigValues.hideAnonymousStreamMessagingCheckBox()){
        	anonymousCheckBox.setVisibility(View.INVISIBLE);
        }

        view.findViewById(ViewIds.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only trimmed, non-empty text triggers the discard prompt; whitespace-only text
                // closes straight away. Choosing no just dismisses the dialog and leaves the
                // composer open.
                if (!TextUtils.isEmpty(composerEdit.getText().toString().trim())) {
                    new AlertDialog.Builder(getActivity())
                            .setTitle(StringResourceIds2.cancel)
                            .setMessage(StringResourceIds2.session_live_stream_composer_cancel_confirm)
                            .setPositiveButton(StringResourceIds2.yes, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    closeComposer();
                                }
                            }).setNegativeButton(StringResourceIds2.no, null).create().show();
                } else {
                    closeComposer();
                }
            }
        });

        postButton = (TextView) view.findViewById(ViewIds.btn_post);
        postButton.setText(SemanticStrings.getSessionLiveStreamPost());
        postButton.setEnabled(false);
        postButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(composerEdit.getText())) {
                    composerEdit.setError(getString(StringResourceIds2.error_empty_message));
                } else {
                    // The event goes out first, then the message is stored locally and the sync is
                    // requested for the same session, so the sync runs with the new message
                    // already inserted; the composer closes last.
                    EventBus.post(new LiveStreamPostEvent());
                    LiveStreamMessage.insertLocal(getContext(), getSessionId(), composerEdit.getText().toString().trim(), LiveStreamMessage.StreamType.MESSAGE, null, anonymousCheckBox.isChecked());
                    SessionSyncService.getInstance().syncStreamMessages(getActivity(), getSessionId());
                    closeComposer();
                }
            }
        });
    }
}
