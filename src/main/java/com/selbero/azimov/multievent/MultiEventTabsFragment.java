package com.selbero.azimov.multievent;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;

import com.selbero.azimov.fragments.TabPagerFragment;

/**
 * Tab fragment
 */
public class MultiEventTabsFragment extends TabPagerFragment {

    /**
     * Forwards permission results to every page so that pages not currently handling the request
     * still receive them.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        String[] names = getArguments().getStringArray("KEY_ARRAY_NAMES");
        if (names == null) {
            return;
        }

        for (int i = 0; i < names.length; i++) {
            // Pages that have not been created yet return null and are skipped.
            Fragment fragment = getPageFragment(i);
            if (fragment != null) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    @Override
    protected PagerAdapter createAdapter() {
        // Passes this fragment's own arguments so the adapter reads the same names and category.
        return new CategoryPagerAdapter(getParentFragmentManager(), getArguments());
    }
}
