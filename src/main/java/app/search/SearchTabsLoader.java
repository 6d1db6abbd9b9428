/*
 * Turns the JSON tab list of a search Nav into tab Navs and loads them into the adapter, the tab
 * strip and the pager. Entries that fail JSON parsing, point to another path, nest their own tabs,
 * or lack a title or class name are logged or skipped.
 */
package app.search;

import android.net.Uri;

import androidx.viewpager.widget.ViewPager;

import app.info.ProductBase;
import com.selbero.azimov.favorite2.Nav;
import com.selbero.azimov.util.AppUtils;
import com.selbero.azimov.util.LogUtils;
import com.astuetz.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the search tabs from the tab definitions of a search nav. Each entry has a "url"
 * (only /search_results is accepted), an optional "title" and an optional "selected" flag.
 */
public class SearchTabsLoader {

    private JSONArray tabsJson;

    public SearchTabsLoader(Nav nav) {
        // Read once here; populate uses this array every time it runs.
        tabsJson = nav.getSearchTabs();
    }

    public void populate(SearchTabsAdapter tabsAdapter, ViewPager viewPager, PagerSlidingTabStrip tabStrip) {
        List<Nav> tabs = new ArrayList<>();
        int selectedIndex = 0;
        for (int i=0; i<tabsJson.length(); i++) {
            try {
                JSONObject tabJson = tabsJson.getJSONObject(i);
                String urlString = tabJson.getString("url");
                // A null default leaves the Nav's own title in place when the entry has none.
                String title = tabJson.optString("title", null);
                // A missing "selected" value counts as false.
                boolean selected = tabJson.optBoolean("selected");
                Nav tabNav = new Nav(Uri.parse(urlString));

                if (!"/search_results".equals(tabNav.getPath())) {
                    LogUtils.logVerbose("SearchTabsController", "Only /search_results are allowed as tabs within search.");
                } else if (tabNav.hasSearchTabs() || tabNav.hasTabs()) {
                    LogUtils.logVerbose("SearchTabsController", "Warning: Config attempting to load tabs recursively inside of tabs -- please don't do this!");
                } else {
                    if (title != null) {
                        tabNav.setTitle(title);
                    }
                    String tabTitle = tabNav.getTitleOrDefault();

                    // A tab with no title or no class name is dropped without a log entry.
                    if (AppUtils.isNotEmpty(tabTitle) && tabNav.hasClassName()) {
                        tabs.add(tabNav);
                        if (selected) {
                            // The index counts kept tabs, not JSON entries, and the last flagged
                            // tab wins. For example, if entry 0 is rejected and entry 1 is
                            // flagged, the index is 0.
                            selectedIndex = tabs.size() - 1;
                        }
                    }
                }

            } catch (JSONException e) {
                // A malformed entry is skipped and the loop goes on with the next one.
                LogUtils.logVerbose("SearchTabsController", "Invalid Json for tab: " + tabsJson.optString(i));
            }
        }

        // The adapter is filled first so the tab strip redraws from the new titles, and only then
        // is the selected tab chosen.
        tabsAdapter.setTabs(tabs);
        tabStrip.notifyDataSetChanged();
        viewPager.setCurrentItem(selectedIndex);
    }
}
