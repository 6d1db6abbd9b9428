package com.selbero.azimov.schedule;

/**
 * Immutable pair of a page fragment and the title shown for it.
 */
public class FragmentTitle {

    /**
     * The fragment associated with this page
     */
    public final androidx.fragment.app.DialogFragment fragment;

    /**
     * The human readable title for this page
     */
    public final String title;

    /**
     * Public constructor
     *
     * @param fragment {@link androidx.fragment.app.DialogFragment}
     * @param title    to display
     */
    public FragmentTitle(androidx.fragment.app.DialogFragment fragment, String title) {
        this.fragment = fragment;
        this.title = title;
    }
}
