/*
 * Immutable pair of a tab title and a list type; its package-private getters feed
 * TabPagerAdapter's page titles and fragment arguments.
 */
package com.pritelor.multievent.view;

/** Represents a single tab in a TabProvider. */
public class TabItem {
    private final String title;
    private final String listType;

    public TabItem(String title, String listType) {
        this.title = title;
        this.listType = listType;
    }

    String getTitle() {
        return title;
    }

    String getListType() {
        return listType;
    }
}
