/*
 * Returns exactly two tabs in a fixed order: "all" with list type list_all, then "recent" with
 * list_recent, with titles from MultiEventStrings. Each call builds a new list.
 */
package com.pritelor.multievent.view;

import java.util.ArrayList;
import java.util.List;

import app.theme.MultiEventStrings;

public class TabListProvider implements TabProvider {
    private final MultiEventStrings source;

    public TabListProvider(MultiEventStrings source) {
        this.source = source;
    }

    @Override
    public List<TabItem> getTabs() {
        List<TabItem> tabs = new ArrayList<TabItem>();
        tabs.add(new TabItem(source.getAllTitle(), "list_all"));
        tabs.add(new TabItem(source.getRecentTitle(), "list_recent"));
        return tabs;
    }
}
