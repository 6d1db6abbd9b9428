/*
 * Puts a PidDetailsFragment into the content area below the toolbar that the base class sets up,
 * and passes it the intent's extras as its arguments.
 */
package com.selbero.azimov;

import android.os.Bundle;

import com.selbero.azimov.fragments.PidDetailsFragment;

import app.proxy.ViewIds;

/**
 * Shows the details of one multi-event item; the intent extras (the event under
 * "com.selbero.azimov.fragments.PidDetails_F.EXTRA_PID_OBJ") become the fragment's arguments.
 */
public class SingleFragment_Activity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The toolbar is set up before the fragment is attached.
        setupToolbar();

        // After recreation the fragment manager restores the fragment, so it is created only on
        // first launch.
        if (savedInstanceState == null) {
            PidDetailsFragment fragment = new PidDetailsFragment();
            fragment.setArguments(getIntent().getExtras());
            // replace rather than add, so anything already in the content area is removed.
            getSupportFragmentManager().beginTransaction()
                    .replace(ViewIds.content, fragment)
                    .commit();
        }
    }
}
