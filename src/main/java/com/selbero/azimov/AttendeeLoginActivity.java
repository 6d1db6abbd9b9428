/*
 * Hosts the attendee login of AttendeeApi together with a DialogPresenter for its dialogs. The
 * login screen is requested only on a fresh create: on a recreate, savedInstanceState is not null
 * and no second request is made. The presenter runs from onStart to onStop, the span in which the
 * activity is visible.
 */
package com.selbero.azimov;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selbero.azimov.analytics.DialogPresenter;
import com.selbero.azimov.services.AttendeeApi;

/**
 * Opened when the server refuses the stored login: shows the attendee login of the current
 * login service and closes once the user logs in or cancels; a refused login stays open with its
 * failure message, to try again.
 */
public class AttendeeLoginActivity extends AppCompatActivity {

    /**
     * Shows the dialogs the login posts on the event bus: its progress and its failure message.
     */
    private DialogPresenter dialogs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialogs = new DialogPresenter(this);
        if (savedInstanceState == null) {
            AttendeeApi.getInstance().showLoginScreen(this, isSuccess -> {
                // Only an explicit FALSE keeps the activity open; true and null both finish it.
                if (!Boolean.FALSE.equals(isSuccess)) {
                    finish();
                }
            });
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        dialogs.onRestart();
    }

    @Override
    protected void onStop() {
        // The presenter stops before the base onStop, the reverse of onStart, where it restarts
        // after the base call.
        dialogs.onStop();
        super.onStop();
    }
}
