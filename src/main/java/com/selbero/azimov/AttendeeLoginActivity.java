package com.selbero.azimov;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.selbero.azimov.services.AttendeeApi;

/**
 * Opened when the server refuses the stored login: shows the attendee login of the current
 * login service and closes once the user logs in or cancels.
 */
public class AttendeeLoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            AttendeeApi.getInstance().showLoginScreen(this, isSuccess -> finish());
        }
    }
}
