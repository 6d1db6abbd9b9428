/*
 * Shows the about screen in multi-event mode by setting up the toolbar and placing an
 * AboutFragment into the ViewIds.content container.
 */
package com.selbero.azimov.multievent;

import android.os.Bundle;

import com.selbero.azimov.BaseActivity;
import app.proxy.ViewIds;
import com.selbero.azimov.fragments.AboutFragment;

/**
 * Activity that hosts the about screen.
 */
public class MultiEventAbout_Activity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupToolbar();

        AboutFragment about = new AboutFragment();
        androidx.fragment.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // replace swaps out any fragment already in the container, such as one restored after
        // recreation, so only one AboutFragment is shown.
        ft.replace(ViewIds.content, about);
        ft.commit();
    }
}
