package com.selbero.azimov.fragments;

import com.selbero.azimov.analytics.TagListFragment;
import com.selbero.azimov.favorite2.AttendeeTag;
import com.selbero.azimov.preferences.BottomBarFragment;

/**
 * Loads all matches for the URL for which the fragment was opened.
 *
 * This assumes that URL is set to a tag/category.
 */
public class UrlLoaderFragment extends TagMatchesFragment {

    /**
     * Creates the adapter.
     */
    @Override
    protected BottomBarFragment createAdapter() {
        // Tag is built from the navigation serial; getContent() must not be null here.
        return new TagListFragment(getLoaderManager(), new AttendeeTag(getContent().getSerial()), this);
    }

}
