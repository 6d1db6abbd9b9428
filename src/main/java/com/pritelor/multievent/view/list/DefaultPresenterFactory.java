/*
 * Picks the list presenter from the list_type value in the fragment arguments, giving each
 * presenter the same component object.
 */
package com.pritelor.multievent.view.list;

import android.os.Bundle;

import com.pritelor.multievent.view.ContentFactory;

import app.theme.MultiEventComponents;

/**
 * Creates the list presenter for the requested list type
 */
public class DefaultPresenterFactory implements ContentFactory {

    private final MultiEventComponents component;

    public DefaultPresenterFactory(MultiEventComponents component) {
        this.component = component;
    }

    @Override
    public RefreshableListPresenter createFragment(Bundle extras) {

        String listTypeFormat;

        // Missing arguments, a missing list_type and an unknown list_type all end in the
        // all-events presenter. For example, a bundle whose list_type is anything other than
        // list_recent reaches the default branch.
        if (extras == null) {
            listTypeFormat = "list_all";

        } else {
            listTypeFormat = extras.getString("list_type", "list_all");
        }

        switch (listTypeFormat) {
            case "list_recent":
                return new RecentEventsPresenter(component);

            case "list_all":
            default:
                return new AllEventsPresenter(component);
        }
    }
}
