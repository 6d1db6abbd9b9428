/*
 * Hosts the event login screen. View inflation and login view binding are both delegated to the
 * AttendeeApi singleton, used as a SyncLoginHandler. On a successful login it broadcasts a login
 * intent locally, and when AttendeeApi allows it, syncs attendees and posts a
 * ChangelistAppliedEvent on the event bus once the sync succeeds. A failed login shows a generic
 * error message, and a null result does nothing.
 */
package com.selbero.azimov.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.config.SemanticStrings;

import com.selbero.azimov.model.eventbus.EventBus;
import com.selbero.azimov.preferences.BooleanCallback;
import com.selbero.azimov.services.AttendeeApi;
import com.selbero.azimov.services.SyncLoginHandler;
import com.selbero.azimov.feedback.Feedback;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 *
 * Fragment where user can pick an event
 *
 */
public class MultiEventPickerFragment2 extends BaseFragment {

    /**
     * The event service
     *
     * @return
     */
    private SyncLoginHandler getEventService() {
        // Assumes the AttendeeApi singleton also implements SyncLoginHandler; if it does not, this
        // cast throws ClassCastException.
        return (SyncLoginHandler) AttendeeApi.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return getEventService().createView(inflater, container);
    }

    /**
     *
     * Sets the screen title
     */
    public void setPickerTitle() {
        // label is an inherited field; restoreState sets it before it binds the login views.
        label = "Multi-Event Picker";
    }


    /**
     *
     * Binds the login views and handles the login result
     */
    @Override
    protected void restoreState(Bundle savedInstanceState) {

        setPickerTitle();

        // getView() must be non-null here; restoreState runs after the view exists, so the login
        // views can be bound to it.
        getEventService().bindLoginViews(getActivity(),
                getView(),
                new BooleanCallback() {

                    @Override
                    public void onResult(Boolean b1) {
                        // A null result is ignored completely: no broadcast and no error message.
                        if (b1 != null) {

                            if (b1) {
                                // Notify the local broadcaster
                                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("com.selbero.azimov.AttendeeAuthentication_Activity.INTENT_ACTION_LOGIN"));

                                final AttendeeApi attendeeApi = AttendeeApi.getInstance();
                                // The attendee sync only starts when AttendeeApi reports that it
                                // can sync; otherwise the login still counts and only the
                                // broadcast is sent.
                                if (attendeeApi.canSyncAttendees()) {
                                    // Sync the attendees
                                    attendeeApi.syncAttendees((Context) getActivity(),
                                            new BooleanCallback() {
                                                @Override
                                                public void onResult(Boolean b) {
                                                    // Only an explicit true from the sync posts the
                                                    // event; false and null are both ignored.
                                                    if (b != null && b) {
                                                        AttendeeApi.ChangelistAppliedEvent event = new AttendeeApi.ChangelistAppliedEvent();
                                                        EventBus.getBus().post(event);
                                                    }
                                                }
                                            });
                                }
                            } else {
                                // Show a failure
                                Feedback.create().setMessage(SemanticStrings.getLoginErrorGenericMessage()).show();
                            }

                        }
                    }
                });
    }
}
