/*
 * Search screen that shows a search box above a pager of result tabs and sends the query to
 * whichever tab is showing. SearchTabsLoader reads the tab definitions from this screen's Nav into
 * SearchTabsAdapter, and the adapter tracks live tab fragments so the current one can be found.
 * Text changes, submits, tab switches and resume all go through one handler message, EVENT_SEARCH.
 * postSearch sends it now, scheduleSearchDelayed sends it after a delay, and cancelSearch drops
 * pending ones, so only one is queued at a time. queryText survives recreation through the
 * saved-instance bundle.
 */
package app.search;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.core.analytics.events.AnalyticsEvent;
import app.config.ConfigValues;
import app.info.ProductBase;
import app.search.results.SearchResultsContract;
import com.selbero.azimov.LayoutIds;
import app.proxy.ViewIds;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.fragments.BaseNavigationFragment;
import com.selbero.azimov.enums.SyncRole;
import com.selbero.azimov.preferences.ScreenHost;
import com.selbero.azimov.services.ThreadPools;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.TabStripStyler;
import com.astuetz.PagerSlidingTabStrip;

/**
 * Search screen with one tab per search result type; the query is passed on to the selected tab.
 */
public class SearchFragment extends BaseNavigationFragment
        implements ViewPager.OnPageChangeListener, SearchView.OnQueryTextListener, SearchTabsAdapter.OnPageReadyListener {

    /**
     * Bundle key for queryText. The class-name prefix keeps it apart from keys that base classes
     * store.
     */
    private final String searchTextKey = SearchFragment.class.getName() + ".EXTRA_SEARCH_TEXT";

    protected ViewPager viewPager;
    protected PagerSlidingTabStrip tabStrip;
    protected SearchView searchView;
    protected SearchTabsLoader tabsLoader;
    protected SearchTabsAdapter tabsAdapter;

    /**
     * Replaced in onCreate from saved state or the Nav, updated on every text change, and read
     * when the search message runs.
     */
    protected String queryText = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_search_tabs, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        viewPager = view.findViewById(ViewIds.vp_fragment_viewpager);
        tabStrip = view.findViewById(ViewIds.pts_fragment_tab_strip);

        tabsAdapter = new SearchTabsAdapter(getChildFragmentManager());
        tabsAdapter.setListener(this);

        viewPager.setAdapter(tabsAdapter);
        viewPager.addOnPageChangeListener(this);

        tabStrip.setViewPager(viewPager);
        tabStrip.setShouldExpand(true);
        TabStripStyler.styleTabStrip(tabStrip);

        // tabsLoader was created in onCreate, which runs before onViewCreated, so it is ready
        // here.
        tabsLoader.populate(tabsAdapter, viewPager, tabStrip);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        MenuItem item = menu.findItem(ViewIds.action_search);
        if (item != null) {
            // The search view comes from the menu action. The menu may be built after the view, so
            // a pending query is applied here as well as in onResume.
            searchView = (SearchView) item.getActionView();
            if (searchView != null) {
                searchView.setSearchableInfo(null);
                searchView.setOnQueryTextListener(this);
                if (AppUtils.isNotEmpty(queryText)) {
                    applyQuery(queryText);
                }
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // no-op
    }

    @Override
    public void onPageSelected(int position) {
        // A position whose fragment is not live yet returns null, and then neither the search nor
        // the tracking happens.
        ScreenHost screenHost = tabsAdapter.getFragmentAt(position);
        if (screenHost != null) {
            // Sends the current query so the newly shown tab gets it straight away.
            postSearch();

            Nav nav = screenHost.getContent();
            if (nav != null) {
                // Tracking runs on a background pool rather than inside the page-change callback.
                ThreadPools.getSerialPool().execute(() -> {
                    ProductBase.getInstance().getNavigation().track(new AnalyticsEvent("Search", "Search Tab Selected", nav.getTitleOrDefault()));
                });
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // no-op
    }

    @Override
    public void onPageReady() {
        // The adapter calls this once, after its first update. Posting waits until the pager has
        // applied its starting item, so the tab chosen by the loader gets the query.
        viewPager.post(() -> {
            onPageSelected(viewPager.getCurrentItem());
        });
    }

    @Override
    public void setDetailMode(SyncRole fragment) {
        super.setDetailMode(fragment);
        // Passes the detail mode on to every child tab that is a ScreenHost.
        for (Fragment f : getChildFragmentManager().getFragments()) {
            if (f instanceof ScreenHost) {
                ((ScreenHost)f).setDetailMode(fragment);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        Nav nav = getContent();
        // Without content, a plain "/search" Nav gives the loader something to read tabs from.
        if (nav == null) {
            nav = new Nav("/search");
        }

        tabsLoader = new SearchTabsLoader(nav);
        // Saved text takes priority over the Nav's query, so text typed before recreation is kept.
        if (savedInstanceState != null) {
            queryText = savedInstanceState.getString(searchTextKey, queryText);
        } else {
            queryText = nav.getSearchQuery();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops any pending search and detaches the listener so nothing searches while paused.
        // onResume reverses both steps.
        cancelSearch();
        if (searchView != null) {
            searchView.setOnQueryTextListener(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (searchView != null) {
            searchView.setOnQueryTextListener(this);
            // Restores the stored query; applyQuery ignores empty text.
            applyQuery(queryText);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(searchTextKey, queryText);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        queryText = query;
        // The configured delay is in seconds and is turned into milliseconds; for example, 0.5
        // becomes 500 ms. Returning true marks the submit as handled.
        scheduleSearchDelayed((long)(ConfigValues.searchAutomaticExecutionDelay() * 1000.0F));
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        queryText = newText;
        // Each change runs a search at once and replaces any pending one. Returning false leaves
        // the default handling to the search view.
        postSearch();
        return false;
    }

    @Override
    public boolean isActive() {
        // Follows the current tab when it is live, and otherwise falls back to the base class.
        ScreenHost screenHost = tabsAdapter.getFragmentAt(viewPager.getCurrentItem());
        return screenHost != null ? screenHost.isActive() : super.isActive();
    }

    protected void applyQuery(String query) {
        if (searchView != null && AppUtils.isNotEmpty(query)) {
            // Posted to the search view's queue. setQuery with false sets the text without a
            // submit, and the search is then run through postSearch.
            searchView.post(() -> {
                searchView.setQuery(query, false);
                searchView.setIconified(false);
                searchView.clearFocus();
                postSearch();
            });
        }
    }

    protected void scheduleSearchDelayed(long delayMs) {
        // Cancelling first makes a new submit restart the delay instead of adding a second search.
        cancelSearch();
        handler.sendEmptyMessageDelayed(EVENT_SEARCH, delayMs);
    }

    protected void cancelSearch() {
        handler.removeMessages(EVENT_SEARCH);
    }

    protected void postSearch() {
        cancelSearch();
        handler.sendEmptyMessage(EVENT_SEARCH);
    }

    @SuppressLint("HandlerLeak")
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch(msg.what) {
                case EVENT_SEARCH:
                    // The tab is looked up when the message runs rather than when it was sent, so
                    // a tab switch in between still gets the query.
                    SearchResultsContract searchResultsFragment = tabsAdapter.getFragmentAt(viewPager.getCurrentItem());
                    if (searchResultsFragment != null) {
                        // With a minimum of 3, "ab" sends "" and "abc" sends "abc". A null query
                        // is also sent as "".
                        String query = queryText != null && queryText.length() >= ConfigValues.searchMinimumCharacterLength() ? queryText : "";
                        searchResultsFragment.setSearchQuery(query);
                    }
                    break;
            }
        }
    };

    /**
     * The only message code the handler acts on; any other code is ignored.
     */
    private static final int EVENT_SEARCH = 1;
}
