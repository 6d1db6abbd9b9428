/*
 * Shows a full-screen empty state whose title comes from the "ARG_EMPTY_TEXT" argument; without
 * that argument the inflated layout is left as it is.
 */
package com.selbero.azimov.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
import com.selbero.azimov.view.emptyview.EmptyView;

public class EmptyStateFragment extends BaseNavigationFragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(LayoutIds.fragment_empty, container, false);
        return v;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getArguments() != null && getArguments().containsKey("ARG_EMPTY_TEXT")) {
            // setup the view
            EmptyView evEmpty = (EmptyView) getView().findViewById(ViewIds.ev_empty);
            // Bundle.getString returns null when the key holds a non-string value, so the title
            // can end up null.
            String text = getArguments().getString("ARG_EMPTY_TEXT");

            EmptyView.Builder builder = EmptyView.Builder.of(evEmpty);
            builder.setTitle(text);
            builder.build();
            // The state is set after build() so the view switches to state 0 with the title
            // already configured.
            evEmpty.setState(0);
        }

    }


}
