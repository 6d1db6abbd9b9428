/*
 * Puts a MultiEventTabsFragment into the base frame and passes it the launching intent's extras
 * unchanged.
 */
package com.selbero.azimov;

import android.os.Bundle;

import com.selbero.azimov.multievent.MultiEventTabsFragment;

import app.proxy.ViewIds;

/**
 * The events of one category (or of all, category -1) in the Date, Distance and Name tabs; the
 * intent extras ("EXTRA_CATEGORY", "KEY_ARRAY_NAMES") become the tabs fragment's arguments.
 */
public class MultiEventPickerActivity extends MultiEventBase_Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On recreation the fragment manager restores the fragment, and adding it again would
        // stack a duplicate.
        if (savedInstanceState == null) {
            MultiEventTabsFragment fragment = new MultiEventTabsFragment();
            // With no extras the fragment gets null arguments.
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(ViewIds.layout, fragment)
                    .commit();
        }
    }
}
