/*
 * Parses a JSON array of tab definitions into Tab objects and answers queries on them by position,
 * by name or by a type filter. A filtered query keeps tabs for which ArrayUtils.containsAll(types,
 * tab types) holds, and position n means the n-th such tab in config order. countTabs and
 * getTabNamesFor size and fill their results from the same test, so the two stay aligned. Entries
 * that fail to parse are left out, which shifts the positions of later tabs.
 */
package com.selbero.azimov.tabconfig;

import com.selbero.azimov.util.ArrayUtils;
import com.selbero.azimov.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabConfig {

    /**
     * Kept in config order; every index-based method counts positions in this list.
     */
    protected List<Tab> tabs = new ArrayList<Tab>();

    public TabConfig(final JSONArray arr) {
        // An entry with no "tab_name", or one that is not an object, throws JSONException and is
        // skipped with a verbose log.
        for(int i = 0 ; i < arr.length(); i++) {
            try {
                final JSONObject o = arr.getJSONObject(i);
                final String tabName = o.getString("tab_name");
                final String sqlTable = o.optString("sql_table");

                String[] types = new String[0];
                if(o.has("type")) {
                    // For example, "talk, poster" becomes ["talk","poster"]. An empty string
                    // becomes a single empty string, not an empty array.
                    final String t = o.getString("type").replaceAll(" ", ""); // Remove any spaces then split
                    types = t.split(",");
                }

                // Missing optional keys give defaults: "" for style, 0 for max_degree and false
                // for force_login.
                final String style = o.optString("style");
                final int maxDegree = o.optInt("max_degree");
                final boolean forceLogin = o.optBoolean("force_login");

                String emptyViewTitle;
                try {
                    // Unlike the opt getters, a missing empty-view title gives null rather than
                    // "", so callers can tell it is absent.
                    emptyViewTitle = o.getString("empty_view_title");
                } catch(JSONException ex) {
                    emptyViewTitle = null;
                }

                String emptyViewSubtitle;
                try {
                    emptyViewSubtitle = o.getString("empty_view_subtitle");
                } catch(JSONException ex) {
                    emptyViewSubtitle = null;
                }

                final Tab t = new Tab(types, sqlTable, tabName, style, maxDegree, forceLogin, emptyViewTitle, emptyViewSubtitle);
                tabs.add(t);
            } catch (JSONException e) {
                LogUtils.logVerbose("com.selbero.azimov.model.json.TabConfig", "TabConfig", e);
            }
        }
    }

    public int getTabCount() {
        return tabs.size();
    }

    public String[] getTabNames() {
        String[] names = new String[tabs.size()];
        for(int i = 0; i < tabs.size(); i++) {
            names[i] = tabs.get(i).getTabName();
        }
        return names;
    }

    /**
     * A null filter counts every tab. Otherwise it counts only tabs that pass the containsAll
     * test.
     */
    public int countTabs(String[] types) {
        if(types == null) {
            return tabs.size();
        } else {
            int count = 0;
            for(Tab tab : tabs) {
                if(ArrayUtils.containsAll(types, tab.getTypes())) {
                    count++;
                }
            }
            return count;
        }
    }

    public String[] getTabNamesFor(String[] types) {
        // The array is sized by countTabs with the same filter, so each passing tab fills one slot
        // in order.
        String[] names = new String[countTabs(types)];
        int index = 0;
        for(Tab tab : tabs) {
            if(ArrayUtils.containsAll(types, tab.getTypes())) {
                names[index] = tab.getTabName();
                index++;
            }
        }
        return names;
    }

    public Tab getTab(int index) {
        return tabs.get(index);
    }

    /**
     * Returns the index-th tab that passes the filter. If the filter is null, or fewer tabs pass
     * than index + 1, it falls back to the unfiltered tab at that position.
     */
    public Tab getTabFiltered(int index, String[] types) {
        if(types != null) {
            int count = 0;
            for(Tab tab : tabs) {
                if(ArrayUtils.containsAll(types, tab.getTypes())) {
                    if(index == count) {
                        return tab;
                    }
                    count++;
                }
            }
        }
        return tabs.get(index);
    }

    public String getTabName(int index) {
        // Builds the whole name array on each call just to pick one entry.
        return getTabNames()[index];
    }

    /**
     * Compares names ignoring case and returns the first match, or -1 when no tab has that name.
     */
    public int indexOfTab(String name) {
        for(int i = 0; i < tabs.size(); i++) {
            if(tabs.get(i).getTabName().equalsIgnoreCase(name)) {
                return i;
            }
        }

        return -1;
    }

    /**
     * The loop stops with count equal to index once the index-th passing tab is reached. For
     * example, if tabs 0 and 2 pass, index 1 stops at tab 2 with count 1, and getTabNamesFor
     * returns that tab's name.
     */
    public String getTabNameFiltered(int index, String[] types) {
        if(types == null) {
            return getTabNames()[index];
        } else {
            int count = 0;
            for(Tab tab : tabs) {
                if(ArrayUtils.containsAll(types, tab.getTypes())) {
                    if(index == count) {
                        break;
                    }
                    count++;
                }
            }
            return getTabNamesFor(types)[count];
        }
    }

    /**
     * An inner class, so each Tab also holds a reference to its TabConfig. The types array is
     * returned as stored, without a copy.
     */
    public class Tab {

        private String[] types;
        private String sqlTable;
        private String tabName;
        private String style;
        private int maxDegree;
        private boolean forceLogin;
        private String emptyViewTitle;
        private String emptyViewSubtitle;

        public Tab(String[] types, String sqlTable, String tabName, String style, int maxDegree, boolean forceLogin, String emptyViewTitle, String emptyViewSubtitle) {
            this.types = types;
            this.sqlTable = sqlTable;
            this.tabName = tabName;
            this.style = style;
            this.maxDegree = maxDegree;
            this.forceLogin = forceLogin;
            this.emptyViewTitle = emptyViewTitle;
            this.emptyViewSubtitle = emptyViewSubtitle;
        }

        public String getEmptyViewSubtitle() {
            return emptyViewSubtitle;
        }

        public String getEmptyViewTitle() {
            return emptyViewTitle;
        }

        public int getMaxDegree() {
            return maxDegree;
        }

        public String getStyle() {
            return style;
        }

        public String getTabName() {
            return tabName;
        }

        public String getSqlTable() {
            return sqlTable;
        }

        public String[] getTypes() {
            return types;
        }

        public boolean isForceLogin() {
            return forceLogin;
        }
    }
}
