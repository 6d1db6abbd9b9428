/*
 * Pager adapter for search tabs built from a list of Navs. Each page's fragment comes from its Nav
 * and is recorded by position while live, so the host can reach the current tab through
 * getFragmentAt. After the first update it notifies a listener once, which lets the host send the
 * first query.
 */
package app.search;

import android.util.SparseArray;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.search.results.SearchResultsContract;
import com.selbero.azimov.favorite2.Nav;

import java.util.ArrayList;
import java.util.List;

/**
 * Relies on Search Tab controller to manage the dynamic context and just controls the display
 */
public class SearchTabsAdapter extends FragmentStatePagerAdapter {

    public interface OnPageReadyListener {
        void onPageReady();
    }

    /**
     * Replaced as a whole by setTabs; count, titles and pages all read from it.
     */
    private List<Nav> tabs = new ArrayList<>();
    /**
     * Maps positions to live fragments so they can be found again.
     */
    private SparseArray<Fragment> liveFragments = new SparseArray<>();

    private OnPageReadyListener listener;
    /**
     * Keeps onPageReady to a single call for the adapter's lifetime, even when later updates
     * happen.
     */
    private boolean listenerNotified = false;

    public SearchTabsAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        Nav nav = getTabAt(position);
        return nav != null ? nav.getTitleOrDefault() : "";
    }

    @Override
    public Fragment getItem(int position) {
        Nav nav = getTabAt(position);
        if (nav != null) {
            Fragment fragment = nav.createFragment();
            // Only fragments implementing SearchResultsContract are used; any other fragment, or a
            // position out of range, gives null.
            if (fragment instanceof SearchResultsContract) {
                return fragment;
            }
        }
        return null;
    }

    public SearchResultsContract getFragmentAt(int position) {
        Fragment f = liveFragments.get(position);
        if (f != null && f instanceof SearchResultsContract) {
            SearchResultsContract searchResults = (SearchResultsContract)f;
            // Every lookup also marks the tab as loaded, so the caller changes state just by
            // asking.
            searchResults.setSearchLoaded(true);
            return searchResults;
        }
        return null;
    }

    public Nav getTabAt(int position) {
        // Out-of-range positions, including -1, give null instead of throwing.
        return position >= 0 && position < tabs.size() ? tabs.get(position) : null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment f = (Fragment)super.instantiateItem(container, position);
        if (f != null) {
            // Recorded on every instantiation, so the entry for a position follows the latest
            // fragment.
            liveFragments.put(position, f);
        }
        return f;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the entry only if it still holds this exact fragment, so a newer fragment at the
        // same position is not dropped.
        if (liveFragments.get(position) == object) {
            liveFragments.remove(position);
        }
        super.destroyItem(container, position, object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        super.finishUpdate(container);

        if (!listenerNotified) {
            listenerNotified = true;
            if (listener != null) {
                listener.onPageReady();
            }
        }
    }

    public void setTabs(List<Nav> newTabs) {
        if (newTabs != null) {
            // The given list is kept by reference rather than copied. A null list empties the
            // current one.
            tabs = newTabs;
        } else {
            tabs.clear();
        }
        // Makes the pager rebuild its pages for the new tab count.
        notifyDataSetChanged();
    }

    public void setListener(OnPageReadyListener listener) {
        this.listener = listener;
    }

}
