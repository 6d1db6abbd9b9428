/*
 * Builds the fragment for a search result navigation target. The tracker's resolver chooses the
 * fragment, and the target is packed into that fragment's arguments bundle. The method returns
 * null when nothing resolves or when the result is not a Fragment.
 */
package app.search.results;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.info.ProductBase;

import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.util.NavigationBundles;

public class SearchFragmentFactory implements Nav.FragmentFactory {

    @Override
    public Fragment create(final Nav nav) {
        final ProductBase navigator = ProductBase.getInstance();
        final SearchResultsContract fragment = navigator.createTracker().resolveFragment(nav);
        if (fragment != null && fragment instanceof Fragment) {
            final Bundle args = new Bundle();
            // The target is stored in the arguments before the fragment is returned, so it is
            // available when the fragment is created or restored.
            NavigationBundles.putNavigation(nav, args);
            ((Fragment) fragment).setArguments(args);
            return (Fragment) fragment;
        }

        return null;
    }
}
