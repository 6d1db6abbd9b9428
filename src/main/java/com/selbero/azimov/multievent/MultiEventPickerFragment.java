/*
 * Hosts the top-level picker tabs, taking their titles from KEY_ARRAY_NAMES in the arguments set
 * by newInstance and building the pages with MultiEventPagerAdapter. Selecting the my-events tab
 * without a stored sign-in opens the attendee login screen.
 */
package com.selbero.azimov.multievent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.viewpager.widget.PagerAdapter;

import com.selbero.azimov.AttendeeLoginActivity;
import com.selbero.azimov.StringResourceIds2;
import com.selbero.azimov.fragments.TabPagerFragment;
import com.selbero.azimov.model.PreferenceStore;
import com.selbero.azimov.services.SyncPreferences;

import app.info.ProductBase;

/**
 * Tab pager of the multi-event picker.
 */
public class MultiEventPickerFragment extends TabPagerFragment {
    protected String[] names;
    protected Context context;

    public static MultiEventPickerFragment newInstance(String[] names) {
        Bundle args = new Bundle();
        args.putStringArray("KEY_ARRAY_NAMES", names);

        MultiEventPickerFragment fragment = new MultiEventPickerFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected PagerAdapter createAdapter() {
        // Relies on names and context already filled in by onCreate from the arguments and the
        // host activity.
        return new MultiEventPagerAdapter(getChildFragmentManager(), names, context);
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);

        if (names[position].equalsIgnoreCase(getString(StringResourceIds2.multievent_picker_main_my_events))) {
            // The sign-in check uses the stored external username when the feature is enabled and
            // the default sync token otherwise; a null or empty value counts as signed out.
            String existingToken = ProductBase.getInstance().isFeatureEnabled()
                    ? PreferenceStore.getInstance().getString4("external_username", (String) null) : SyncPreferences.getDefaultToken();
            if (TextUtils.isEmpty(existingToken)) {
                startActivity(new Intent(getActivity(), AttendeeLoginActivity.class));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        names = getArguments().getStringArray("KEY_ARRAY_NAMES");
        context = getActivity();
    }
}
