/*
 * Creates the fragment for a search tab Nav. It picks SearchFragment3 when the legacy search
 * setting is on and SearchFragment otherwise, and passes the Nav in the fragment's arguments.
 */
package app.search;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.config.ConfigValues;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.fragments.SearchFragment3;
import com.selbero.azimov.util.NavigationBundles;

public class SearchTabFragmentFactory implements Nav.FragmentFactory {
    @Override
    public Fragment create(Nav nav) {
        Fragment rv;
        if (ConfigValues.searchLegacyEnabled()) {
            rv = new SearchFragment3();
        } else {
            rv = new SearchFragment();
        }

        // The arguments bundle is kept by the fragment manager across recreation, so the Nav
        // survives it.
        Bundle fragArgs = new Bundle();
        NavigationBundles.putNavigation(nav, fragArgs);
        rv.setArguments(fragArgs);
        return rv;
    }
}
