/*
 * Resolves the tab titles from string resources and hands them to a new MultiEventPickerFragment
 * in the base frame.
 */
package com.selbero.azimov;

import android.os.Bundle;

import com.selbero.azimov.multievent.MultiEventPickerFragment;

import app.proxy.ViewIds;

/**
 * Legacy list picker: the "All events", "My events" and "Recently viewed" tabs.
 */
public class MultiEventPickerMain_Activity extends MultiEventBase_Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A restored instance already holds its fragment, so one is added only on first creation.
        if (savedInstanceState == null) {
            // The titles are resolved here because the fragment receives them as plain strings
            // through newInstance.
            String[] names = {
                    getString(StringResourceIds2.multievent_picker_main_all_events),
                    getString(StringResourceIds2.multievent_picker_main_my_events),
                    getString(StringResourceIds2.multievent_catalog_header_recently_viewed)
            };
            getSupportFragmentManager().beginTransaction()
                    .add(ViewIds.layout, MultiEventPickerFragment.newInstance(names))
                    .commit();
        }
    }
}
