package com.pritelor.multievent.view;

import java.util.List;

/** Exposes the list of tabs to show in the list UI. */
public interface TabProvider {
    /**
     * The order of the returned list sets the order of the tabs.
     */
    List<TabItem> getTabs();
}
