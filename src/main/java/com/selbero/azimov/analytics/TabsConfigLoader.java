package com.selbero.azimov.analytics;

import android.net.Uri;

import androidx.viewpager.widget.ViewPager;

import com.selbero.azimov.adapters.ScreenPagerAdapter;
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
 * A class for loading tabs data from a json array.
 * Each entry:
 * <pre>
 * {
 *   url: "...",
 *   title: "Tab Title <b>(optional)</b>",
 *   selected: [true|false]
 * }
 * </pre>
 * <p/>
 */
public class TabsConfigLoader {

    private JSONArray tabsJson;

    public TabsConfigLoader(Nav nav) {
        tabsJson = nav.getTabs();
    }

    /**
     * Load the tab json into the ViewPager.
     *
     * @param adapter the adapter
     * @param pager   the view pager
     * @param strip   the pager sliding tabs
     */
    public void loadTabs(ScreenPagerAdapter adapter, ViewPager pager, PagerSlidingTabStrip strip) {
        List<Nav> navs = new ArrayList<>();
        // Defaults to the first tab; if several tabs are marked selected, the last kept one wins.
        int selectIndex = 0;
        for (int index = 0; index < tabsJson.length(); index++) {

            try {
                // Attempt to load the nav object
                JSONObject json = tabsJson.getJSONObject(index);
                String url = json.getString("url");
                // Null, not an empty string, means no title was given, so the nav keeps its own
                // title.
                String title = json.optString("title", null);
                boolean selected = json.optBoolean("selected");

                Nav nav = new Nav(Uri.parse(url));
                // A tab whose URL has tabs of its own is rejected, so tabs never nest.
                if (!nav.hasTabs()) {
                    if (title != null) {
                        nav.setTitle(title);
                    }
                    // A tab is kept only if it has a non-empty title and can create a fragment;
                    // others are dropped silently.
                    if (AppUtils.isNotEmpty(nav.getTitleOrDefault()) && (nav.createFragment() != null)) {
                        navs.add(nav);
                        if (selected) {
                            // The index counts kept tabs only, so dropped entries do not shift the
                            // selection.
                            selectIndex = navs.size() - 1;
                        }
                    }
                } else {
                    LogUtils.logWtf("GenericTabsController",
                            "Warning: Config attempting to load tabs recursively inside of tabs -- please don't do this!");
                }

            } catch (JSONException ex) {
                LogUtils.logVerbose("GenericTabsController", "Invalid Json for tab: " + tabsJson.optString(index));
            }
        }

        // Now set nav data in the view pager
        adapter.setItems(navs);
        strip.notifyDataSetChanged();
        // The selection is set after the adapter and strip are updated, so the index refers to the
        // new items.
        pager.setCurrentItem(selectIndex);
    }
}
